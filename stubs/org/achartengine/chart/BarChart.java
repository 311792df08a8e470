package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's BarChart: not the real library; only the bar type the app names
 * (bars of several series stand side by side).
 */
public class BarChart {
    public enum Type {
        DEFAULT
    }
}
