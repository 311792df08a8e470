/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (with the DefaultRenderer members the app
 * calls): not the real library. It keeps the chart settings and draws the series plainly: margin
 * strips, axes, X text labels, a few Y values, the X title, then bars side by side or lines with
 * points. Panning, zooming, the legend, grid lines and label angles are not drawn.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int[] margins = {20, 30, 10, 20};
    private boolean showAxes = true;
    private boolean showLabels = true;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private int xLabels = 5;
    private float labelsTextSize = 10;
    private float axisTitleTextSize = 12;
    private float barWidth = -1;
    private float xLabelsPadding;
    private float pointSize = 3;
    private String xTitle = "";
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    /**
     * This setting is ignored here, whereas the library then fills the chart area with its
     * background color.
     */
    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowGridX(boolean showGrid) {
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /**
     * The scale is ignored, so all Y labels share one color, whereas the library keeps a color for
     * each Y scale.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public void setLegendTextSize(float textSize) {
    }

    public void setAxisTitleTextSize(float textSize) {
        axisTitleTextSize = textSize;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setXLabelsPadding(float padding) {
        xLabelsPadding = padding;
    }

    public void setXLabelsAngle(float angle) {
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    /**
     * The scale is ignored, so one alignment serves all Y labels, whereas the library keeps one
     * for each scale.
     */
    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign = align;
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Draws the dataset into a width x height canvas, as bars or as lines. */
    public synchronized void draw(Canvas canvas, XYMultipleSeriesDataset dataset, boolean bars, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF plot = new RectF(margins[1], margins[0], width - margins[3], height - margins[2]);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double[] range = range(dataset);
        double xScale = plot.width() / (range[1] - range[0]);
        double yScale = plot.height() / (range[3] - range[2]);

        paint.setColor(marginsColor);
        canvas.drawRect(0, 0, width, plot.top, paint);
        canvas.drawRect(0, plot.bottom, width, height, paint);
        canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
        canvas.drawRect(plot.right, plot.top, width, plot.bottom, paint);
        if (showAxes) {
            paint.setColor(axesColor);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        if (showLabels) {
            paint.setTextSize(labelsTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xLabelsColor);
            float labelY = plot.bottom + labelsTextSize + 4;
            for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
                canvas.drawText(label.getValue(), (float) (plot.left + (label.getKey() - range[0]) * xScale), labelY, paint);
            }
            // Numeric X labels are left out whenever any text label exists, whereas the library
            // draws both unless the X label count is set to zero.
            for (int i = 0; xTextLabels.isEmpty() && i < xLabels; i++) {
                double x = range[0] + (range[1] - range[0]) * i / Math.max(1, xLabels - 1);
                canvas.drawText(format(x), (float) (plot.left + (x - range[0]) * xScale), labelY, paint);
            }
            paint.setColor(yLabelsColor);
            paint.setTextAlign(yLabelsAlign);
            for (int i = 0; i <= 4; i++) {
                double y = range[2] + (range[3] - range[2]) * i / 4;
                canvas.drawText(format(y), plot.left - 4, (float) (plot.bottom - (y - range[2]) * yScale), paint);
            }
            paint.setColor(labelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(axisTitleTextSize);
            canvas.drawText(xTitle, plot.centerX(), height - xLabelsPadding / 4 - 2, paint);
        }

        // Series past the shorter of the two counts are silently skipped, whereas the library's
        // chart factory refuses a dataset and renderer with unequal series counts.
        int count = Math.min(dataset.getSeriesCount(), seriesRenderers.size());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer renderer = seriesRenderers.get(s);
            paint.setColor(renderer.color);
            paint.setStrokeWidth(renderer.lineWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            float barSpan = barWidth > 0 ? barWidth : (float) (xScale / 2);
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (plot.left + (series.getX(i) - range[0]) * xScale);
                float y = (float) (plot.bottom - (series.getY(i) - range[2]) * yScale);
                if (bars) {
                    float left = x - barSpan * count / 2 + barSpan * s;
                    canvas.drawRect(left, Math.min(y, plot.bottom), left + barSpan, plot.bottom, paint);
                } else if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                if (renderer.displayChartValues) {
                    canvas.drawText(format(series.getY(i)), x, y - 4, paint);
                }
            }
            if (!bars) {
                paint.setStyle(Paint.Style.STROKE);
                if (renderer.stroke.intervals != null) {
                    paint.setPathEffect(new DashPathEffect(renderer.stroke.intervals, 0));
                }
                canvas.drawPath(line, paint);
                paint.setPathEffect(null);
                paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                for (int i = 0; renderer.pointStyle != null && i < series.getItemCount(); i++) {
                    float x = (float) (plot.left + (series.getX(i) - range[0]) * xScale);
                    float y = (float) (plot.bottom - (series.getY(i) - range[2]) * yScale);
                    if (renderer.pointStyle == PointStyle.CIRCLE) {
                        canvas.drawCircle(x, y, pointSize, paint);
                    } else {
                        canvas.drawRect(x - pointSize, y - pointSize, x + pointSize, y + pointSize, paint);
                    }
                }
            }
        }
    }

    /** xMin, xMax, yMin, yMax: the set bounds, else those of the data. */
    private double[] range(XYMultipleSeriesDataset dataset) {
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        double[] set = {xAxisMin, xAxisMax, yAxisMin, yAxisMax};
        double[] range = new double[4];
        for (int i = 0; i < 4; i++) {
            range[i] = !Double.isNaN(set[i]) ? set[i] : Math.abs(data[i]) != Double.MAX_VALUE ? data[i] : i % 2;
        }
        for (int i = 0; i < 4; i += 2) {
            if (range[i + 1] <= range[i]) {
                range[i + 1] = range[i] + 1;
            }
        }
        return range;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
