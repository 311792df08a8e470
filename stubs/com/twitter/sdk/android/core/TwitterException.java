package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterException: not the real library.
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
