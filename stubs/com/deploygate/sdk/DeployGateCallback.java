/*
 * Stand-in for DeployGate's callback type: not the real library; the app passes none.
 */
package com.deploygate.sdk;

public interface DeployGateCallback {
}
