/*
 * Stand-in for the in-app billing helper's SkuDetails: not the real library; a store entry.
 */
package com.android.vending.billing.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
