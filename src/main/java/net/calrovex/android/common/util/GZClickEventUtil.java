/*
 * Debounces clicks with one timestamp shared by every caller in the process.
 */
package net.calrovex.android.common.util;

public class GZClickEventUtil {

    private static final long CLICK_DELAY = 1000;
    private static long mOldClickTime = 0;

    public static boolean isClickEvent() {
        long currentClickTime = System.currentTimeMillis();
        // Refused clicks leave the timestamp alone: after a click accepted at 0 ms, a click at 600
        // ms is refused and one at 1000 ms is accepted.
        if (currentClickTime - mOldClickTime < CLICK_DELAY) {
            return false;
        }
        mOldClickTime = currentClickTime;
        return true;
    }
}
