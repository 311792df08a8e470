/*
 * Stand-in for Twitter Kit's Result: not the real library; it carries the data only.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
