/*
 * Checks that the donut's sweep angle is the current value's share of the maximum, taken of 360
 * degrees. The angle is expected to stop at a full turn when current exceeds the maximum, and to
 * be zero when the maximum is zero. The animated update is expected to start from an empty ring
 * and reach that share.
 */
package net.calrovex.machoui.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MachoDonutViewTest {

    /**
     * Sets the package-visible value fields directly, so no setter runs before updateDonut
     * computes the angle.
     */
    private MachoDonutView donut(int current, int max) {
        MachoDonutView view = new MachoDonutView(RuntimeEnvironment.getApplication(), null);
        view.currentValue = current;
        view.maxValue = max;
        return view;
    }

    @Test
    public void ringShowsShareOfMaximumWithinOneTurn() {
        // 3 / 12 = 0.25 of 360 degrees, so 90 is expected.
        MachoDonutView view = donut(3, 12);
        view.updateDonut();
        assertEquals(90f, view.sweepAngle, 0.01f);

        // 15 / 12 of 360 would be 450 degrees; the test expects the full turn, 360.
        view = donut(15, 12);
        view.updateDonut();
        assertEquals(360f, view.sweepAngle, 0.01f);

        // A zero maximum is expected to give an empty ring rather than a division result.
        view = donut(5, 0);
        view.updateDonut();
        assertEquals(0f, view.sweepAngle, 0.01f);
    }

    @Test
    public void animatedRingFillsFromEmptyToShare() {
        MachoDonutView view = donut(6, 8);
        view.updateDonut(0L);
        assertEquals(0f, view.sweepAngle, 0.01f);
        // Advancing the main looper two seconds lets the animation started with delay 0 finish: 6
        // / 8 of 360 is 270.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(270f, view.sweepAngle, 0.01f);
    }
}
