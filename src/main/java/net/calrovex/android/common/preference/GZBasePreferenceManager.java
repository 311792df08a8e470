/*
 * Stores and reads typed values in the app's private SharedPreferences file, as protected helpers
 * for subclasses to build named settings on. Each setter opens its own editor, writes or removes
 * one key and calls apply, so memory updates at once and the disk write follows in the background
 * without reporting failure. Each getter reads one key and falls back to the default the caller
 * passes in. Strings differ from the other types: a null or empty string deletes the key instead
 * of being stored.
 */
package net.calrovex.android.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GZBasePreferenceManager {


    protected String stringForKey(Context context, String key) {
        // A missing key reads as the empty string, the same result as a value cleared through
        // setString.
        return getSharedPreferences(context).getString(key, "");
    }

    protected void setString(Context context, String value, String key) {
        // TextUtils.isEmpty is true for both null and "", so either one removes the key and a
        // later stringForKey returns "" again.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            removeStringForKey(context, key);
        }
    }

    protected void removeStringForKey(Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    protected Integer integerForKey(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    protected void setInteger(Context context, Integer value, String key) {
        // Storing needs an unboxed int, so callers must pass a non-null Integer here and in
        // setFloat and setLong.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected Float floatForKey(Context context, String key, float defaultValue) {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    protected void setFloat(Context context, Float value, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    protected Long longForKey(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    protected void setLong(Context context, Long value, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    protected boolean boolForKey(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    protected void setBool(Context context, boolean value, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected void removeForKey(Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    private SharedPreferences getSharedPreferences(Context context) {
        // The file is named after the app's package and opened in private mode, and every helper
        // goes through here, so all subclasses share one key namespace.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
