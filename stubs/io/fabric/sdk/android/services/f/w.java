/*
 * Stand-in for Fabric's SettingsData, under the letter the app tree's
 * io.fabric.sdk.android.services.f.y uses: not the real library; only the type y names.
 */
package io.fabric.sdk.android.services.f;

public class w {
}
