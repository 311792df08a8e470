package net.calrovex.machoui.machomark.view;

import android.content.Context;

import net.calrovex.machoui.machomark.label.LabelAnchor;

import java.io.Serializable;

/**
 * One coach mark: a point given as shares of the screen's width and height, the label shown
 * there and how the label is anchored to it. It travels to the overlay inside an Intent.
 */
public class MachoMarkLabeledPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public final float xRatio;
    public final float yRatio;
    public final String label;
    public final LabelAnchor anchor;

    public MachoMarkLabeledPoint(Context context, float xRatio, float yRatio, String label, LabelAnchor anchor) {
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.label = label;
        this.anchor = anchor;
    }
}
