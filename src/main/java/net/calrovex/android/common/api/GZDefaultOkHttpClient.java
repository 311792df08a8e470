/*
 * Lazily creates the single OkHttpClient the API layer shares, with a java.net.CookieManager that
 * accepts all cookies as its cookie handler; GZCookieManager reads and writes that manager's
 * store. getClient is synchronized, so concurrent first calls still create only one client.
 */
package net.calrovex.android.common.api;

import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class GZDefaultOkHttpClient {

    private static OkHttpClient INSTANCE = null;

    private GZDefaultOkHttpClient() {
    }

    public static synchronized OkHttpClient getClient() {
        if(INSTANCE == null) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            INSTANCE = new OkHttpClient();
            INSTANCE.setCookieHandler(cookieManager);
        }
        return INSTANCE;
    }
}
