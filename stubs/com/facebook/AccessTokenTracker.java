/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: not the real library; it reports no
 * changes.
 */
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
