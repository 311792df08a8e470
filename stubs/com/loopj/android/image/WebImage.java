/*
 * Small working replacement for the loopj smart-image-view's WebImage: not the real library; it
 * fetches the image's bytes over HTTP and decodes them. Call it off the main thread.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImage implements SmartImage {
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;

    public WebImage(String url) {
        this.url = url;
    }

    /** Returns the decoded image, or null when it cannot be fetched or decoded. */
    @Override
    public Bitmap getBitmap(Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
