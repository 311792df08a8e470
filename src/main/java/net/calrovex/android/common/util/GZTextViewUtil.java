/*
 * Picks a text size that lets a string fit a box and estimates the height of wrapped text.
 * calcTextSize tries a fixed list of sp sizes from largest to smallest and asks
 * getHeightOfMultiLineText how tall the text would be at the given width. It returns the first
 * size whose height fits, or 10 sp as the fallback.
 */
package net.calrovex.android.common.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;

public class GZTextViewUtil {

    private GZTextViewUtil() {
    }

    /**
     * テキストの文字サイズを計算します。
     * 
     * @param resource
     * @param text
     * @param width
     * @param height
     * @return テキストに合った文字サイズ
     */
    public static Integer calcTextSize(Resources resource, String text, Integer width, Integer height) {
        // 大きい順に試す文字サイズ（sp）
        float[] textSizeSp = { 35.0f, 21.0f, 17.0f, 14.0f, 10.0f };

        // Non-positive bounds skip the search and return the smallest size. Width and height are
        // Integer, so they are unboxed here.
        if (width > 0 && height > 0) {
            for (float element : textSizeSp) {
                int textSize = GZViewSizeConvertUtil.getPixelFromSp(resource, element);
                int textHeight = getHeightOfMultiLineText(text, textSize, width);
                // The fit test is strict, so a wrapped height exactly equal to height is rejected
                // and the next smaller size is tried.
                if (textHeight < height) {
                    return textSize;
                }
            }
            return GZViewSizeConvertUtil.getPixelFromSp(resource, 10.0f);
        } else {
            return GZViewSizeConvertUtil.getPixelFromSp(resource, 10.0f);
        }
    }

    /**
     * テキストの高さを計算します。
     * 
     * @param str
     * @param textSize
     * @param width
     * @return テキストの高さ
     */
    public static int getHeightOfMultiLineText(String str, int textSize, int width) {
        // Splitting with a limit of 0 drops trailing empty strings, so "a\n\nb" gives three lines
        // while a trailing "\n" adds no line.
        String[] s = str.split("\n", 0);
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);

        int m = 0;
        for (int i = 0; i < s.length; i++) {
            String t = s[i];
            if ("".equals(t)) {
                m += 1;
            } else {
                int offset = 0;
                while (offset < t.length()) {
                    int num = paint.breakText(t, offset, t.length(), true, width, null);
                    // breakText returns how many characters fit in width. Moving ahead by at least
                    // one avoids an endless loop when not even one character fits, and that
                    // character then takes a line of its own.
                    offset += Math.max(num, 1);
                    m += 1;
                }
            }
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is the line count times the font line height, rounded down. For example, 3
        // lines at 20.5 px each give 61.5, which becomes 61.
        return (int)Math.floor((double)((fm.bottom - fm.top) * m));
    }
}
