package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: not the real library; only the type is used.
 */
public final class Profile {
}
