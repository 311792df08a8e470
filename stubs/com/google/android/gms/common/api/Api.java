/*
 * Stand-in for Google Play services' Api: not the real library; a named marker for
 * {@link GoogleApiClient.Builder#addApi}.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
