/*
 * Stand-in for AChartEngine's BasicStroke: not the real library; a line pattern (dash and gap
 * lengths in pixels, none for a solid line).
 */
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[] {10, 10});

    final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }
}
