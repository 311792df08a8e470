package com.deploygate.sdk;

/**
 * Stand-in for DeployGate's callback type: not the real library; the app passes none.
 */
public interface DeployGateCallback {
}
