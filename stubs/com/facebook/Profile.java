/*
 * Stand-in for the Facebook SDK's Profile: not the real library; only the type is used.
 */
package com.facebook;

public final class Profile {
}
