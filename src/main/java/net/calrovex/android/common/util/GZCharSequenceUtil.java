/*
 * Removes trailing whitespace from text, returning an empty string for null input.
 */
package net.calrovex.android.common.util;

public class GZCharSequenceUtil {
    
    private GZCharSequenceUtil(){
        
    }
    
    public static CharSequence trimTrailingWhitespace(
            CharSequence source) {
        
        if (source == null) {
            return "";
        }

        // Example: "ab  " has length 4; i steps to 3, then 2, stops at 1 on 'b', and
        // subSequence(0, 2) returns "ab". Empty or all-whitespace input ends at i = -1 and yields
        // an empty sequence.
        int i = source.length();

        // Step back over trailing whitespace characters.
        do {
            --i;
        } while (i >= 0 && Character.isWhitespace(source.charAt(i)));

        return source.subSequence(0, i+1);
    }

    public static String trimTrailingWhitespace(String source) {
        return trimTrailingWhitespace((CharSequence) source).toString();
    }

}
