/*
 * Builds the mark overlay activity from an intent carrying two labeled points and checks that it
 * reads both back with their anchors. It then draws the content once into a 480 by 800 bitmap.
 * Finally it checks that a touch closes the activity only on release: DOWN leaves it running, UP
 * finishes it.
 */
package net.calrovex.machoui.machomark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MachoMarkOverlayTest {

    @Test
    public void overlayShowsThePointsItWasGivenAndClosesOnATap() {
        ArrayList<MachoMarkLabeledPoint> points = new ArrayList<>();
        // Both coordinates of each point lie between 0 and 1. The second label contains a newline,
        // so a two-line label also travels through the intent.
        points.add(new MachoMarkLabeledPoint(RuntimeEnvironment.getApplication(), 0.97f, 0.3f, "Pull to refresh", LabelAnchor.RIGHT_TOP));
        points.add(new MachoMarkLabeledPoint(RuntimeEnvironment.getApplication(), 0.25f, 0.85f, "Track\nprogress", LabelAnchor.MIDDLE_TOP));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachoMarkTextActivity.class);
        // The points must be in the intent before buildActivity, because setup() runs the
        // activity's creation with this intent.
        MachoMarkTextIntents.putLabeledPoints(intent, "LearningRecordFragment", points);

        MachoMarkTextActivity activity = Robolectric.buildActivity(MachoMarkTextActivity.class, intent).setup().get();
        assertEquals(2, activity.getListPoints().size());
        assertEquals(LabelAnchor.MIDDLE_TOP, activity.getListPoints().get(1).anchor);

        View view = activity.findViewById(android.R.id.content);
        // Drawing into a fixed-size bitmap runs the overlay's drawing of both points before any
        // touch arrives.
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        View markView = ((android.view.ViewGroup) view).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        markView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(activity.isFinishing());
        markView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(activity.isFinishing());
    }
}
