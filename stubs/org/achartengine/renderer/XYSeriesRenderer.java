/*
 * Stand-in for AChartEngine's XYSeriesRenderer: not the real library; how one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    int color = Color.BLUE;
    /**
     * With no style set, no points are drawn here, whereas the library defaults to
     * PointStyle.POINT.
     */
    PointStyle pointStyle;
    boolean fillPoints;
    boolean displayChartValues;
    float lineWidth = 1;
    BasicStroke stroke = BasicStroke.SOLID;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }
}
