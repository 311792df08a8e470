package net.calrovex.machoui.machomark.label;

/**
 * Which corner or edge of a coach mark's label sits at its point: LEFT_TOP puts the label below
 * the point and to its right, RIGHT_BOTTOM above it and to its left, MIDDLE_TOP centred below it.
 */
public enum LabelAnchor {
    LEFT_TOP(0f, true),
    MIDDLE_TOP(0.5f, true),
    RIGHT_TOP(1f, true),
    LEFT_BOTTOM(0f, false),
    RIGHT_BOTTOM(1f, false);

    /** The share of the label's width that lies left of the point. */
    public final float horizontal;
    /** Whether the label's top is at the point (the label hangs below it). */
    public final boolean top;

    LabelAnchor(float horizontal, boolean top) {
        this.horizontal = horizontal;
        this.top = top;
    }
}
