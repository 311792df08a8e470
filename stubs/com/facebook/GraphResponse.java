package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse: not the real library; only the type is used.
 */
public class GraphResponse {
}
