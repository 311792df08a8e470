/*
 * Stand-in for the Facebook SDK's FacebookSdk: not the real library; there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
