/*
 * Builds and adjusts URLs. It form-encodes strings, joins protocol, domain and path values from
 * GZPropertyListManager into API and web URLs, adds a size query to image URLs, and returns fixed
 * store links.
 */
package net.calrovex.android.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZPropertyListManager;

public class GZUrlUtil {

    private GZUrlUtil() {
    }

    /**
     * URL文字列をエンコードします。 nullもしくは空の場合 nullを返します。
     * 
     * @param str
     * @return
     */
    public static String escapedUrlString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String encodedUrl = str;
        try {
            // URLEncoder applies form encoding, so "a b/c" becomes "a+b%2Fc". If UTF-8 were not
            // supported, the unencoded input would be returned.
            encodedUrl = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodedUrl;
    }

    /**
     * 指定したパスからAPI用URLを作成します。
     * 
     * @param path
     * @return
     */
    public static String createApiUrl(String path) {
        return createUrl(GZPropertyListManager.getApiProtocol(), GZPropertyListManager
                .getApiDomain(), GZPropertyListManager.getBaseApiPath() + "/" + path);
    }

    /**
     * 指定したパスからWEB用URLを作成します。
     * 
     * @param path
     * @return
     */
    public static String createWebUrl(String path) {
        return createUrl(GZPropertyListManager.getWebProtocol(), GZPropertyListManager
                .getWebDomain(), path);
    }

    /**
     * 画像URLを変換します。
     * 
     * @param url
     * @param layout
     * @return
     */
    public static String convertImageUrl(String url, ViewGroup.LayoutParams layout) {
        // MATCH_PARENT and WRAP_CONTENT are negative values, so layouts using them leave the URL
        // unchanged.
        return convertImageUrl(url, layout.width, layout.height);
    }

    /**
     * App StoreのURLを取得します。
     * 
     * @return
     */
    public static String getAppStoreUrl() {
        final String AppId = "APP_STORE_APP_ID";
        // The id comes from the fixed AppId constant, not from configuration.
        return "https://itunes.apple.com/jp/app/example-app/id" + AppId + "?mt=8";
    }

    /**
     * Google PlayのURLを取得します。
     * 
     * @return
     */
    public static String getGooglePlayUrl() {
        return "https://play.google.com/store/apps/details?id="
                + GZApplication.getApplication().getPackageName();
    }

    /**
     * 画像URLを変換します。
     * 
     * @param url
     * @param width
     * @param height
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String convertImageUrl(String url, int width, int height) {
        if (!TextUtils.isEmpty(url) && width > 0 && height > 0) {
            // With a 100x200 size, the URL gains "?s=100x200". A null or empty URL, or a
            // non-positive dimension, returns the input as it is.
            url = String.format("%s?s=%dx%d", url, width, height);
        }
        return url;
    }

    private static String createUrl(String protocol, String domain, String path) {
        // A path that already starts with "/" produces a double slash after the domain.
        return protocol + "://" + domain + "/" + path;
    }
}
