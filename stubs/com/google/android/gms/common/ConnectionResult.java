/*
 * Stand-in for Google Play services' ConnectionResult: not the real library; the stand-in
 * services are always present, so there is nothing to resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution: the stand-in services never fail");
    }
}
