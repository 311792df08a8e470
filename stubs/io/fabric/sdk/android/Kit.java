/*
 * Stand-in for Fabric's Kit: not the real library; a kit is only a marker handed to
 * {@link Fabric#with}.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
