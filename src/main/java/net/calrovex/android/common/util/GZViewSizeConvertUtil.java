/*
 * Converts sizes between dp, sp and pixels with the display metrics of the given Resources.
 */
package net.calrovex.android.common.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class GZViewSizeConvertUtil {

    private GZViewSizeConvertUtil() {
    }

    /**
     * Rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
     */
    public static int getPixelFromDp(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int getPixelFromSp(Resources resources, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics()));
    }

    /**
     * The inverse of the dp conversion, not rounded: 15px at density 1.5 gives 10.0.
     */
    public static float getDipsFromPixel(Resources resources, float px) {
        return px / resources.getDisplayMetrics().density;
    }
}
