package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's PointStyle: not the real library.
 */
public enum PointStyle {
    CIRCLE,
    SQUARE
}
