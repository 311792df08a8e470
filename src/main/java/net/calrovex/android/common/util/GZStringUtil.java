/*
 * String helpers for blank checks, trimming, cleaning values taken from JSON and building ordinal
 * ranking text. stringFromJsonStr relies on trim, and getRankingString takes its suffixes from
 * string resources through the given Context.
 */
package net.calrovex.android.common.util;

import android.content.Context;
import android.text.TextUtils;

import net.calrovex.android.R;

public class GZStringUtil {

    private GZStringUtil() {
    }

    /**
     * スペースかどうか判定
     * 
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // null and "" count as blank. Other strings are blank only when every character passes
        // Character.isWhitespace, so " \t\n" is blank but a string holding a no-break space is
        // not.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        int l, i;
        l = str.length();
        for (i = 0; i < l; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 両端のスペースを消去した文字列を返します。
     * 
     * @param str
     * @return オリジナル文字列がnullまたは""の場合、null、それ以外の場合は両端のスペースを消去した文字列
     */
    public static String trim(String str) {
        // Only null and "" become null. A string of only spaces such as "   " trims to "".
        return TextUtils.isEmpty(str) ? null : str.trim();
    }

    /**
     * JSONから取得した文字列をそのまま使わず <null>を公正に値に使わないようにするメソッド
     * 
     * @param str
     * @return null判定をした文字列
     */
    public static String stringFromJsonStr(String str) {
        String returnStr = null;
        if (!TextUtils.isEmpty(str)) {
            returnStr = GZStringUtil.trim(str);
            // trim cannot return null here because the string is non-empty, so the equals call is
            // safe. " <null> " trims to "<null>" and is then replaced by null.
            if (returnStr.equals("<null>")) {
                returnStr = null;
            }
        }
        return returnStr;
    }

    /**
     * ランキングを表すメソッド
     * 
     * @param ranking
     * @return 負の値はその数値の文字列を返す
     */
    public static String getRankingString(Context context, Integer ranking) {

        if (ranking < 0) {
            return String.valueOf(ranking);
        }

        String suffix = null;

        // Numbers ending in 11, 12 or 13 take the th suffix even though their last digit is 1, 2
        // or 3. For example, 112 % 100 = 12 gives th, while 21 reaches the switch with 1 and gets
        // st.
        int tensDigit = ranking % 100;
        // 11から13はth
        if (11 <= tensDigit && tensDigit <= 13) {
            suffix = context.getString(R.string.gz_ordinal_suffix_th);
        } else {
            switch (ranking % 10) {
                case 1:
                    suffix = context.getString(R.string.gz_ordinal_suffix_st);
                    break;
                case 2:
                    suffix = context.getString(R.string.gz_ordinal_suffix_nd);
                    break;
                case 3:
                    suffix = context.getString(R.string.gz_ordinal_suffix_rd);
                    break;
                default:
                    suffix = context.getString(R.string.gz_ordinal_suffix_th);
                    break;
            }
        }
        // Example: a ranking of 3 produces "3" followed by the rd resource string.
        return ranking + suffix;
    }
}
