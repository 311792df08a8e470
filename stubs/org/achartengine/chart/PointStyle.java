/*
 * Stand-in for AChartEngine's PointStyle: not the real library.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE,
    SQUARE
}
