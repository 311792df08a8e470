/*
 * Returns the time zone set as the default for the running process.
 */
package net.calrovex.android.common.util;

import java.util.TimeZone;

public class GZTimeZoneUtil {

    private GZTimeZoneUtil() {
    }

    /**
     * クライアントのタイムゾーンを取得します。
     * 
     * @return
     */
    public static TimeZone clientTimeZone() {
        return TimeZone.getDefault();
    }

}
