/*
 * Reads the primary clip of the system clipboard as plain text; the class only holds a static
 * method, and its private constructor keeps it from being created.
 */
package net.calrovex.android.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class GZClipBoardUtil {

    private GZClipBoardUtil() {
    }

    /**
     * The text of the primary clip, or "" when the clipboard holds none.
     */
    public static String getClipBoardData(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also gives text for an item that holds a URI
        // or an Intent instead of plain text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
