/*
 * Stand-in for the in-app billing helper (Google's IabHelper as this app customised it): not the
 * real library; there is no Google Play billing here. It answers unpaid: set-up succeeds, the
 * inventory holds no purchase, and a purchase flow ends unpaid, as cancelled. Answers come on the
 * main thread, as the real helper's do.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The stand-in store has no price list. */
    static final String PRICE = "-";

    /**
     * Test hook, set only by tests (same package): purchase flows then end paid, and the
     * inventory holds the purchases made so.
     */
    static boolean paid;
    static final List<Purchase> paidPurchases = new ArrayList<Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The context and key are ignored; the real helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * Only these two codes get names here; the real helper names each known code, for example 3 as
     * "3:Billing Unavailable".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
        case BILLING_RESPONSE_RESULT_OK:
            return "0:OK";
        case IABHELPER_USER_CANCELLED:
            return "-1005:User cancelled";
        default:
            return code + ":Unknown";
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean ismSetupDone() {
        return mSetupDone;
    }

    public void dispose() {
        mSetupDone = false;
    }

    public void flagEndAsync() {
    }

    /** The stand-in's flows start no activity, so no result is theirs. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, whereas the real helper returns true for a result carrying its own
        // purchase request code.
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (paidPurchases) {
            for (Purchase purchase : paidPurchases) {
                inventory.addPurchase(purchase);
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(sku, PRICE));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(sku, listener, null);
    }

    /**
     * Item type and request code are ignored and no purchase screen opens, whereas the real helper
     * starts the Play purchase activity with this request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, ProgressDialog progressDialog) {
        launchPurchaseFlow(sku, listener, progressDialog);
    }

    private void launchPurchaseFlow(String sku, final OnIabPurchaseFinishedListener listener,
            ProgressDialog progressDialog) {
        final IabResult result;
        final Purchase purchase;
        if (paid) {
            purchase = new Purchase("GPA.standin-" + UUID.randomUUID(), sku, System.currentTimeMillis(),
                    UUID.randomUUID().toString(), progressDialog);
            synchronized (paidPurchases) {
                paidPurchases.add(purchase);
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            purchase = new Purchase(null, sku, 0L, null, progressDialog);
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }
}
