/*
 * Stand-in for the in-app billing helper's Purchase (this app's copy carries the progress dialog
 * of the flow): not the real library. An unpaid flow's Purchase has no order id and no token.
 */
package com.android.vending.billing.util;

import android.app.ProgressDialog;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String token;
    private final ProgressDialog progressDialog;

    Purchase(String orderId, String sku, long purchaseTime, String token, ProgressDialog progressDialog) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
        this.progressDialog = progressDialog;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
