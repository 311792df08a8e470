/*
 * Stand-in for the Facebook SDK's GraphResponse: not the real library; only the type is used.
 */
package com.facebook;

public class GraphResponse {
}
