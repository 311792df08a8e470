/*
 * Stand-in for Fabric's SettingsData: not the real library; only the type
 * io.fabric.sdk.android.services.settings.SettingsJsonTransform names.
 */
package io.fabric.sdk.android.services.settings;

public class SettingsData {
}
