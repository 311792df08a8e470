/*
 * Stand-in for AChartEngine's TimeSeries: not the real library; a series whose X values are
 * times, drawn like any series.
 */
package org.achartengine.model;

public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }
}
