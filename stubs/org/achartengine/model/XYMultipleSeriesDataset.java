/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset: not the real library; the series of one
 * chart, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
