/*
 * Stand-in for Fabric's CurrentTimeProvider: not the real library; only the type
 * io.fabric.sdk.android.services.settings.SettingsJsonTransform names.
 */
package io.fabric.sdk.android.services.common;

public interface CurrentTimeProvider {
}
