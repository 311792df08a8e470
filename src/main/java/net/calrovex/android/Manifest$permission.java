/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package net.calrovex.android;

public final class Manifest$permission {
    public static final String C2D_MESSAGE = "net.calrovex.android.permission.C2D_MESSAGE";
}
