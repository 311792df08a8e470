/*
 * Stand-in for Fabric's CurrentTimeProvider, under the letter the app tree's
 * io.fabric.sdk.android.services.f.y uses: not the real library; only the type y names.
 */
package io.fabric.sdk.android.services.common;

public interface q {
}
