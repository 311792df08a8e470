/*
 * Stand-in for the Facebook SDK's ProfileTracker: not the real library; it reports no changes.
 */
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
