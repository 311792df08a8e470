/*
 * Stand-in for AChartEngine's BarChart: not the real library; only the bar type the app names
 * (bars of several series stand side by side).
 */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
