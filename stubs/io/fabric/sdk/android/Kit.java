package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: not the real library; a kit is only a marker handed to
 * {@link Fabric#with}.
 */
public abstract class Kit {
}
