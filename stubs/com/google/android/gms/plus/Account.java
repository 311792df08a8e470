/*
 * Stand-in for Google+'s Account API: not the real library; the stand-in account's name.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
    public String getAccountName(GoogleApiClient client) {
        return "standin.googleplus@example.com";
    }
}
