/*
 * Stand-in for Twitter Kit's TwitterException: not the real library.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
