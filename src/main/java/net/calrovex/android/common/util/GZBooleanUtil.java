/*
 * Converts between strings and booleans, with defaults for null or empty text.
 */
package net.calrovex.android.common.util;

import android.text.TextUtils;

public class GZBooleanUtil {
    
    private GZBooleanUtil() {
    }
    
    /**
     * Null or empty gives false; otherwise only "true" in any letter case gives true, so "yes" or
     * "1" give false.
     */
    public static boolean parseBoolean(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        return Boolean.parseBoolean(str);
    }
    
    /**
     * Unlike parseBoolean, unrecognised text such as "yes" falls back to defaultValue instead of
     * false.
     */
    public static boolean parseBooleanStrictly(String str, boolean defaultValue) {
        if (TextUtils.isEmpty(str))
            return defaultValue;
        else if (str.equalsIgnoreCase("true"))
            return true;
        else if (str.equalsIgnoreCase("false"))
            return false;
        else
            return defaultValue;
    }
    
    public static String stringFromBool(boolean bool) {
        return bool ? "true" : "false";
    }

}
