/*
 * Converts between Date and text with a SimpleDateFormat pattern, falling back to the API's
 * millisecond pattern when the pattern is null or empty. Null or empty date strings, null dates
 * and unparseable text all yield null.
 */
package net.calrovex.android.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GZDateUtil {

    private GZDateUtil(){
    }

    public static String defaultApiDatePattern(){
        return "yyyy/MM/dd HH:mm:ss.SSS";
    }

    public static Date dateFromString(
            String dateString){
        String pattern = defaultApiDatePattern();
        return dateFromString(dateString, pattern);
    }


    /**
     * <code>dateString</code>をフォーマットするパターンを指定することが許可される
     *
     *
     * @param dateString
     * @param pattern
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date dateFromString(
            String dateString,
            String pattern){
        Date date = null;
        if(!TextUtils.isEmpty(dateString)){
            if(TextUtils.isEmpty(pattern)){
                pattern = defaultApiDatePattern();
            }
            // A new SimpleDateFormat per call means no formatter instance is shared between
            // threads, since that class keeps mutable state.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            try{
                // Parsing uses the device's default time zone, while stringFromDate formats in
                // GZTimeZoneUtil.clientTimeZone, so a round trip returns the same instant only
                // when those two zones match.
                date = format.parse(dateString);
            }catch(ParseException exception){
                // warning Needs better handling.
                date = null;
            }
        }
        return date;
    }

    public static String stringFromDate(
            Date date){
        String pattern = defaultApiDatePattern();
        return stringFromDate(date, pattern);
    }

    @SuppressLint("SimpleDateFormat")
    public static String stringFromDate(
            Date date,
            String pattern){
        String string = null;
        if(date != null){
            if(TextUtils.isEmpty(pattern)){
                pattern = defaultApiDatePattern();
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(GZTimeZoneUtil.clientTimeZone());
            string = format.format(date);
        }
        return string;
    }


}
