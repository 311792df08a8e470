/*
 * Shows or hides a view from a boolean; GONE frees the view's layout space, while INVISIBLE keeps
 * it.
 */
package net.calrovex.android.common.util;

import android.view.View;

public class GZViewUtil {

    private GZViewUtil() {
    }

    public static void setVisibilityGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setVisibilityInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }
}
