/*
 * Typed accessors for Android system services. Each service has two overloads: one casts
 * getSystemService from a given Context, and the no-argument one passes the context returned by
 * GZApplication.getApplication() to the first.
 */
package net.calrovex.android.common.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import net.calrovex.android.GZApplication;

/**
 * Serviceクラスのインスタンスを取得するユーティリティクラス
 */
public class GZSystemServiceUtil {

    private GZSystemServiceUtil() {
    }

    /**
     * LayoutInflaterのインスタンスを取得します。
     * 
     * @return
     */
    public static LayoutInflater getLayoutInflater() {
        // Uses the application-wide context, so the inflater carries no activity theme.
        return getLayoutInflater(GZApplication.getApplication());
    }

    /**
     * LayoutInflaterのインスタンスを取得します。
     * 
     * @param context
     * @return
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * InputMethodManagerのインスタンスを取得します。
     * 
     * @return
     */
    public static InputMethodManager getInputMethodManager() {
        return getInputMethodManager(GZApplication.getApplication());
    }

    /**
     * InputMethodManagerのインスタンスを取得します。
     * 
     * @param context
     * @return
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * WindowManagerのインスタンスを取得します。
     * 
     * @return
     */
    public static WindowManager getWindowManager() {
        return getWindowManager(GZApplication.getApplication());
    }

    /**
     * WindowManagerのインスタンスを取得します。
     * 
     * @param context
     * @return
     */
    public static WindowManager getWindowManager(Context context) {
        // The cast assumes the service name matches the requested type. Every overload in this
        // class pairs a Context constant with its matching manager class.
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * ConnectivityManagerのインスタンスを取得します。
     * 
     * @return
     */
    public static ConnectivityManager getConnectivityManager() {
        return getConnectivityManager(GZApplication.getApplication());
    }

    /**
     * ConnectivityManagerのインスタンスを取得します。
     * 
     * @param context
     * @return
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * NotificationManagerのインスタンスを取得します。
     * 
     * @return
     */
    public static NotificationManager getNotificationManager() {
        return getNotificationManager(GZApplication.getApplication());
    }

    /**
     * NotificationManagerのインスタンスを取得します。
     * 
     * @param context
     * @return
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
