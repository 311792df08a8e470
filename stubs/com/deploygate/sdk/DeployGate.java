/*
 * Stand-in for the DeployGate SDK: not the real library; there is no DeployGate app to send
 * logs to, so installing and logging do nothing.
 */
package com.deploygate.sdk;

import android.app.Application;

public class DeployGate {

    public static void install(Application app, DeployGateCallback callback, boolean forceApplyOnReleaseBuild) {
    }

    public static void logError(String message) {
    }

    public static void logWarn(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logVerbose(String message) {
    }
}
