package net.calrovex.machoui.machomark;

import android.content.Intent;

import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

import java.util.ArrayList;

/**
 * Puts the coach marks into the Intent that opens a {@link MachoMarkActivity}, and reads them back.
 */
public final class MachoMarkTextIntents {
    static final String EXTRA_MARK_ID = "net.calrovex.machoui.machomark.MARK_ID";
    static final String EXTRA_LABELED_POINTS = "net.calrovex.machoui.machomark.LABELED_POINTS";

    private MachoMarkTextIntents() {
    }

    /** markId names the coach mark (its screen and step); labeledPoints are shown together. */
    public static void putLabeledPoints(Intent intent, String markId, ArrayList<MachoMarkLabeledPoint> labeledPoints) {
        intent.putExtra(EXTRA_MARK_ID, markId);
        intent.putExtra(EXTRA_LABELED_POINTS, labeledPoints);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<MachoMarkLabeledPoint> getLabeledPoints(Intent intent) {
        ArrayList<MachoMarkLabeledPoint> points =
                (ArrayList<MachoMarkLabeledPoint>) intent.getSerializableExtra(EXTRA_LABELED_POINTS);
        return points == null ? new ArrayList<MachoMarkLabeledPoint>() : points;
    }
}
