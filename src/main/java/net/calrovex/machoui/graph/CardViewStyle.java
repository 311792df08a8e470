package net.calrovex.machoui.graph;

import net.calrovex.android.R;

/**
 * What a {@link MachoDonutView} counts, and the colour its ring is drawn in.
 */
public enum CardViewStyle {
    Checked(R.color.macho_green),
    Mastered(R.color.macho_orange),
    Studied(R.color.macho_blue);

    public final int colorResId;

    CardViewStyle(int colorResId) {
        this.colorResId = colorResId;
    }
}
