/*
 * Builds a period-selectable chart panel with AChartEngine: a bar chart for the day, week or
 * month, a dashed target line, and a learning-time line chart. The constructor inflates the
 * layout, looks up child views and wires the period buttons and the previous/next areas. Those
 * listeners update the shared page counter and button colours, then report to the host through
 * ChartViewCallback. The host is expected to call setChartPeriodType and configureCell with a
 * ChartModel. configureCell swaps out the previous GraphicalView instances for freshly built ones.
 * The visibility of the master target line layout is set by the buttons and read back by lineView,
 * so the order of those calls changes the line chart's series.
 */
package net.calrovex.android.views.chart;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.profile.model.ChartModel;

public class ChartView extends LinearLayout {

    /**
     * Optional listener; every listener and method checks it for null before use, so the view
     * works with no host attached.
     */
    ChartViewCallback callback;

    private LinearLayout dispChangeLayout;
    TextView dailyButton;
    TextView weeklyButton;
    TextView monthlyButton;

    private RelativeLayout dateRangeLayout;
    private TextView periodStr;
    private ImageView dateRangePrev;
    ImageView dateRangeNext;
    private LinearLayout chartbargraphForDaily;
    private LinearLayout chartbargraphForWeekly;
    private LinearLayout chartbargraphForMonthly;
    private LinearLayout barLayoutBack;
    private LinearLayout barLayout;

    private ChartPeriodType chartPeriodType = ChartPeriodType.CHART_PERIOD_TYPE_DATE;
    /**
     * Page counter shared by all click handlers. Prev adds one, next subtracts one, and each
     * period button resets it to 0. Only switchVisibilityNextArrowView raises it back to 1 when it
     * is at or below 1.
     */
    int page = 1;
    private ChartDispType chartDispType = ChartDispType.CHART_DISP_TYPE_ALL;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.new_common_b_chart_view, this);

        dispChangeLayout = (LinearLayout) findViewById(R.id.common_b_chart_layout_button);
        dailyButton = (TextView) findViewById(R.id.common_b_chart_daily_button);
        weeklyButton = (TextView) findViewById(R.id.common_b_chart_weekly_button);
        monthlyButton = (TextView) findViewById(R.id.common_b_chart_monthly_button);
        dateRangeLayout = (RelativeLayout) findViewById(R.id.common_b_chart_layout_date);
        periodStr = (TextView) findViewById(R.id.common_b_chart_period);
        dateRangePrev = (ImageView) findViewById(R.id.common_b_chart_date_prev);
        dateRangeNext = (ImageView) findViewById(R.id.common_b_chart_date_next);
        View prevClickArea = findViewById(R.id.common_b_chart_date_prev_part);
        View nextClickArea = findViewById(R.id.common_b_chart_date_next_part);
        chartbargraphForDaily = (LinearLayout) findViewById(R.id.common_b_chart_bar_for_daily_layout);
        chartbargraphForWeekly = (LinearLayout) findViewById(R.id.common_b_chart_bar_for_weekly_layout);
        chartbargraphForMonthly = (LinearLayout) findViewById(R.id.common_b_chart_bar_for_monthly_layout);
        barLayoutBack = (LinearLayout) findViewById(R.id.common_b_chart_bar_back_layout);
        barLayout = (LinearLayout) findViewById(R.id.common_b_chart_bar_layout);

        // At this point page still holds its initial value 1, so the next arrow always starts out
        // GONE.
        if(page <=1){
            dateRangeNext.setVisibility(View.GONE);
        }else{
            dateRangeNext.setVisibility(View.VISIBLE);
        }

        // For daily button.
        dailyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 means a later prev click reports page 1 and a next click is
                // clamped back to 1. Showing the target line here matters because lineView reads
                // this visibility on the next configureCell.
                page = 0;
                weeklyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                dailyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_on));
                monthlyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                setMasterTargetLineGraphVisibility(View.VISIBLE);

                if (callback != null) {
                    callback.dailyButtonClicked();
                }
            }
        });

        // For weekly button.
        weeklyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weekly view hides the target line with INVISIBLE rather than GONE, so the
                // layout keeps its space. lineView then leaves out the extra target-line series.
                page = 0;
                weeklyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_on));
                dailyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                monthlyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                setMasterTargetLineGraphVisibility(View.INVISIBLE);

                if (callback != null) {
                    callback.weeklyButtonClicked();
                }
            }
        });

        // For monthly button.
        monthlyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The monthly view follows the same reset and colour pattern as weekly, with only
                // its own button highlighted.
                page = 0;
                weeklyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                dailyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_off));
                monthlyButton.setTextColor(getResources().getColor(R.color.b_color_filter_text_on));
                setMasterTargetLineGraphVisibility(View.INVISIBLE);

                if (callback != null) {
                    callback.monthlyButtonClicked();
                }
            }
        });


        //Click the left button.
        prevClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Prev is not bounded, so the value passed to the callback can grow without limit.
                page += 1;

                if (callback != null) {
                    callback.dateRangePrevClicked(page);
                }
            }
        });

        //Click the right button.
        nextClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The decrement happens before the clamp. For example, 3 becomes 2 and the arrow
                // stays visible. 2 becomes 1, the arrow is hidden, and 1 is reported. 0 becomes
                // -1, is clamped to 1, and 1 is reported.
                page -= 1;
                switchVisibilityNextArrowView(dateRangeNext);

                if (callback != null) {
                    callback.dateRangeNext(page);
                }
            }

        });
    }

    public void setCallback(ChartViewCallback callback){
        this.callback = callback;
    }

    /**
     * The chartPeriodType argument shadows the field. It chooses the container that gets the new
     * bar chart, so it should match the last setChartPeriodType call or the chart lands in a
     * hidden container. The target line and learning-time line are rebuilt on every call, whatever
     * the period.
     */
    public void configureCell(ChartModel chartModel, ChartPeriodType chartPeriodType) {
        this.periodStr.setText(String.valueOf(chartModel.periodStr));
        LinearLayout masterTargetLineGraphLayout;
        LinearLayout lineGraphLayout;

        if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_DATE) {
            // The old chart is removed before the new one is added, so repeated calls replace the
            // chart instead of stacking views in the container.
            if (mSingleBarChartForDaily != null) {
                this.chartbargraphForDaily.removeView(mSingleBarChartForDaily);
            }

            mSingleBarChartForDaily = barViewSingle(chartModel);
            this.chartbargraphForDaily.addView(mSingleBarChartForDaily);
            mSingleBarChartForDaily.repaint();
            this.chartbargraphForDaily.invalidate();
        } else if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_WEEK) {
            if (mSingleBarChartForWeekly != null){
                this.chartbargraphForWeekly.removeView(mSingleBarChartForWeekly);
            }

            mSingleBarChartForWeekly = barViewSingle(chartModel);
            this.chartbargraphForWeekly.addView(mSingleBarChartForWeekly);
            mSingleBarChartForWeekly.repaint();
            this.chartbargraphForWeekly.invalidate();
        } else if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_MONTH) {
            if (mSingleBarChartForMonthly != null) {
                this.chartbargraphForMonthly.removeView(mSingleBarChartForMonthly);
            }

            mSingleBarChartForMonthly = barViewSingle(chartModel);
            this.chartbargraphForMonthly.addView(mSingleBarChartForMonthly);
            mSingleBarChartForMonthly.repaint();
            this.chartbargraphForMonthly.invalidate();
        }

        // Master target line.
        masterTargetLineGraphLayout = (LinearLayout) findViewById(R.id.common_b_chart_master_target_line_layout);

        if (mMasterTargetLineGraphChart != null) {
            masterTargetLineGraphLayout.removeView(mMasterTargetLineGraphChart);
        }

        // The target line is rebuilt from the same model so its X range and Y scale stay in step
        // with the bar chart just added.
        mMasterTargetLineGraphChart = masterTargetLineView(chartModel);
        masterTargetLineGraphLayout.addView(mMasterTargetLineGraphChart);
        mMasterTargetLineGraphChart.repaint();
        masterTargetLineGraphLayout.invalidate();

        lineGraphLayout = (LinearLayout) findViewById(R.id.common_b_chart_line_layout);
        if (mLineChart != null) {
            lineGraphLayout.removeView(mLineChart);
        }
        // lineView reads the current target-line visibility. Calling this after a period button
        // click gives the matching number of series.
        mLineChart = lineView(chartModel);
        lineGraphLayout.addView(mLineChart);
        mLineChart.repaint();
        lineGraphLayout.invalidate();
    }

    public int getPage() {
        return page;
    }

    /**
     * This method both enforces a floor of 1 on page and toggles the arrow. Hiding uses INVISIBLE,
     * while the constructor uses GONE.
     */
    final void switchVisibilityNextArrowView(ImageView icon) {
        if (this.page <= 1) {
            this.page = 1;
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each field keeps the chart currently attached to its container so configureCell can detach
     * it before attaching a replacement.
     */
    private GraphicalView mSingleBarChartForDaily;
    private GraphicalView mSingleBarChartForWeekly;
    private GraphicalView mSingleBarChartForMonthly;
    private GraphicalView mBarChartBack;
    private GraphicalView mBarChart;
    private GraphicalView mMasterTargetLineGraphChart;
    private GraphicalView mLineChart;


    /**
     * 日、週、月領域　チャート(棒グラフ)表示
     */
    private GraphicalView barViewSingle(ChartModel model) {
        // Builds the single-series bar chart whose data and colour both follow
        // model.dailyTargetType.
        Context context = getContext();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        org.achartengine.renderer.XYMultipleSeriesRenderer renderer = setRendererCommonSetting(new org.achartengine.renderer.XYMultipleSeriesRenderer(), model, false);
        renderer.setXTitle(context.getString(R.string.b_10_05_Str02));  //　カード横軸タイトル
        // This asks for zero automatic X labels, so the axis shows no numbers and only the title
        // appears.
        renderer.setXLabels(0);  // title position distance.
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        renderer.setXLabelsPadding(-40f); // axis title of x postion.
        renderer.setZoomEnabled(false, false);
        renderer.setMarginsColor(getResources().getColor(R.color.common_b_chart_label_color)); //  X-axis label color.
        // The bar width is given as 10dp converted to pixels so bars look the same across screen
        // densities.
        renderer.setBarWidth((float)GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10));
        renderer.setApplyBackgroundColor(false);

        dataset.addSeries(getDailyXYSeries(context, model));

        // The renderer colour uses the same target-type mapping as getDailyXYSeries, so the bar
        // colour matches the series shown.
        renderer.addSeriesRenderer(getBarChartXYSeriesRenderer(getDailyChartColor(model.dailyTargetType)));

        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
    }

    /**
     * 日、週、月領域　チャート(棒グラフ)表示
     * This method is back of stacked bar chart.
     */
    private GraphicalView barViewBack(ChartModel model) {
        // Draws the flipped-card counts as a wider 20dp bar in a background colour, with axes
        // hidden.
        Context context = getContext();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(getTurnedSeries(context, model)); //　めくったカード数

        org.achartengine.renderer.XYMultipleSeriesRenderer renderer = setRendererCommonSetting(new org.achartengine.renderer.XYMultipleSeriesRenderer(), model, false);
        renderer.setShowAxes(false);  // x axis title.
        renderer.setZoomEnabled(false, false);
        renderer.setMarginsColor(getResources().getColor(R.color.common_b_chart_label_color)); // X label color.
        renderer.setBarWidth((float)GZViewSizeConvertUtil.getPixelFromDp(getResources(), 20));
        renderer.setApplyBackgroundColor(false);

        renderer.addSeriesRenderer(getBarChartXYSeriesRenderer(getResources().getColor(R.color.common_b_bar_chart_back_color)));

        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
    }

    /**
     * 日、週、月領域　チャート(積み上げ棒グラフ)表示
     */
    private GraphicalView barView(ChartModel model) {
        // Two series are added, and their renderers below must be added in the same order because
        // AChartEngine pairs them by index.
        Context context = getContext();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(getMemoriedSeries(context, model));  // 既知カード数
        dataset.addSeries(getMasteredSeries(context, model));  // ﾏｽﾀｰカード数

        org.achartengine.renderer.XYMultipleSeriesRenderer renderer = setRendererCommonSetting(new org.achartengine.renderer.XYMultipleSeriesRenderer(), model, false);
        renderer.setXTitle(context.getString(R.string.b_10_05_Str02));  //　カード横軸タイトル
        renderer.setXLabels(0);  // title position distance.
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        renderer.setXLabelsPadding(-40f); // axis title of x postion.
        renderer.setZoomEnabled(false, false);
        renderer.setMarginsColor(getResources().getColor(R.color.common_b_chart_label_color)); //  X-axis label color.
        renderer.setBarWidth((float)GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10));
        renderer.setApplyBackgroundColor(false);

        renderer.addSeriesRenderer(getBarChartXYSeriesRenderer(getResources().getColor(R.color.common_b_bar_chart_color_memoried_card)));
        renderer.addSeriesRenderer(getBarChartXYSeriesRenderer(getResources().getColor(R.color.common_b_bar_chart_color_mastered_card)));

        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
    }

    /**
     * 日、週、月領域　チャート(目標マスタカード数ライングラフ)表示
     */
    private GraphicalView masterTargetLineView(ChartModel model) {
        // Plots a flat line at model.dailyMasterTargetNum using the card-count Y scale, so it
        // lines up with the bar chart's scale.
        Context context = getContext();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(getDailyMasterTargetNumSeries(context, model)); // 目標マスタカード数

        org.achartengine.renderer.XYMultipleSeriesRenderer renderer = setRendererCommonSetting(new org.achartengine.renderer.XYMultipleSeriesRenderer(), model, false);
        renderer.setShowAxes(false);  // x axis title.
        renderer.setZoomEnabled(false, false);
        renderer.setXLabelsAngle(5);
        renderer.setMarginsColor(getResources().getColor(R.color.common_b_chart_label_color));
        renderer.setApplyBackgroundColor(false);
        renderer.setShowLabels(false);

        // The common setting gives an X range of -1 to 7. This narrows it to -0.5 to 6.4, so the
        // dashed line spans a tighter range around points 0 to 6.
        renderer.setXAxisMin(renderer.getXAxisMin() + 0.5);
        renderer.setXAxisMax(renderer.getXAxisMax() - 0.6);

        renderer.addSeriesRenderer(getMasterTargetLineChartXYSeriesRenderer(getDailyChartColor(model.dailyTargetType)));

        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    /**
     * 日、週、月領域　チャート(累計学習時間ライングラフ)表示
     */
    private GraphicalView lineView(ChartModel model) {
        Context context = getContext();

        // Visibility is read from the layout itself, so it reflects whichever period button was
        // last clicked.
        boolean isMasterTargetLineVisible = (getMasterTargetLineGraphVisibility() == View.VISIBLE);  // Dynamically determine visibility of master target line.

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        if (isMasterTargetLineVisible) {
            // This series has no points and only provides a legend entry. The extra renderer added
            // further down keeps series and renderer indexes aligned.
            dataset.addSeries(new XYSeries(context.getString(R.string.b_10_05_Str05)));
        }
        // This is also an empty series, so only its title, which depends on the target type,
        // appears in the legend.
        dataset.addSeries(new XYSeries(getDailyChartString(context, model.dailyTargetType))); // 分散線
        dataset.addSeries(getLearningTimeSeries(context, model)); // 累計学習時間

        org.achartengine.renderer.XYMultipleSeriesRenderer renderer = setRendererCommonSetting(new org.achartengine.renderer.XYMultipleSeriesRenderer(), model, true);
        renderer.setXTitle(context.getString(R.string.b_10_05_Str08)); // lineChartでのタイトル
        renderer.setXLabels(0);
        renderer.setLegendTextSize((float)GZViewSizeConvertUtil.getPixelFromSp(getResources(),10));
        renderer.setXLabelsPadding(-33f); // axis title of x postion.
        renderer.setPointSize(5);

        renderer.setZoomEnabled(false, false);

        renderer.setYLabelsAlign(Paint.Align.CENTER, 0);
        renderer.setXLabelsAngle(5);
        renderer.setMarginsColor(getResources().getColor(R.color.common_b_chart_label_color));
        renderer.setApplyBackgroundColor(false);
        renderer.setShowLabels(true);

        List<String> learningSumCorrectTimeStandard = new ArrayList<String>();
        learningSumCorrectTimeStandard.addAll(model.learningSumCorrectTimeStandard);

        // The custom X labels come from learningSumCorrectTimeStandard and are placed at indexes
        // 0, 1, 2 and so on. The numeric labels were switched off above.
        for (int i = 0; i < learningSumCorrectTimeStandard.size(); i ++) {
            renderer.addXTextLabel(i, learningSumCorrectTimeStandard.get(i));
        }

        // With the target line visible there are three series and three renderers; otherwise two
        // and two. Adding a series without its renderer would break the pairing.
        if (isMasterTargetLineVisible) {
            renderer.addSeriesRenderer(getMasterTargetLineChartXYSeriesRenderer(getDailyChartColor(model.dailyTargetType)));  // Daily scatter line.
        }
        renderer.addSeriesRenderer(getBarChartXYSeriesRenderer(getDailyChartColor(model.dailyTargetType)));
        renderer.addSeriesRenderer(getLineChartXYSeriesRenderer(getResources().getColor(R.color.common_b_line_chart_color_learning_time)));

        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    /**
     * 日、週、月領域　チャート共通設定
     */
    protected org.achartengine.renderer.XYMultipleSeriesRenderer setRendererCommonSetting(org.achartengine.renderer.XYMultipleSeriesRenderer renderer, ChartModel model, boolean isLineChart) {
        // Data points sit at X indexes 0 to 6, and the range of -1 to 7 leaves one unit of padding
        // on each side.
        renderer.setXAxisMin(-1d);    // X 方向の最小値
        renderer.setXAxisMax(7d);    // X 方向の最大値 横軸のラベルが1~7の為
        renderer.setYAxisMin(0d);    // Y 方向の最小値
        // Only the bottom margin is non-zero: 30dp in pixels, which leaves room for the X-axis
        // title.
        renderer.setMargins(new int[]{0, 0, GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30), 0});
        renderer.setPanEnabled(false, false);
        renderer.setShowGridX(false);      // X方向グリッド表示
        renderer.setAxesColor(getResources().getColor(R.color.b_color_filter_text_on));
        renderer.setAxisTitleTextSize((float)GZViewSizeConvertUtil.getPixelFromSp(getResources(), 8));	//　ラベル文字サイズ
        renderer.setLabelsTextSize((float)GZViewSizeConvertUtil.getPixelFromSp(getResources(),8));    // ラベル(数値)を凡例と同じサイズに
        if (isLineChart) {
            renderer.setLabelsColor(getResources().getColor(R.color.common_b_line_chart_color_learning_time)); // Y方向　軸線の色
            renderer.setYLabelsColor(0, getResources().getColor(R.color.common_b_line_chart_color_learning_time));  //凡例文字色
            int timeNumberYAxisMax = getTimeNumberYAxisMax(model);
            // The Y maximum is the bucketed value plus a tenth of it using integer division. For
            // example, a time max of 45 buckets to 60, giving 60 + 6 = 66.
            renderer.setYAxisMax((double)(timeNumberYAxisMax + timeNumberYAxisMax / 10));
        } else {
            renderer.setLabelsColor(getDailyChartColor(model.dailyTargetType)); // Y方向　軸線の色
            renderer.setYLabelsColor(0, getDailyChartColor(model.dailyTargetType));  //凡例文字色
            int cardNumberYAxisMax = getCardNumberYAxisMax(model);
            // The card scale works the same way. For example, a max of 37 buckets to 50, giving 50
            // + 5 = 55.
            renderer.setYAxisMax((double)(cardNumberYAxisMax + cardNumberYAxisMax / 10));
        }
        renderer.setXLabelsColor(getResources().getColor(R.color.b_color_filter_text_on));  //Y方向 目盛りの色
        return renderer;
    }


    /**
     * for All button visibility.
     */
    public void setAllButtonsVisibility(int visibility) {
        // The period buttons and prev arrow take the given visibility. The next arrow instead
        // follows the page rule, which may also reset page to 1.
        dailyButton.setVisibility(visibility);
        weeklyButton.setVisibility(visibility);
        monthlyButton.setVisibility(visibility);
        dateRangePrev.setVisibility(visibility);
        switchVisibilityNextArrowView(dateRangeNext);
    }

    public void setChartDispType(ChartDispType chartDispType) {
        this.chartDispType = chartDispType;
        // LATEST_ONLY hides both the button row and the date range row; any other value shows
        // them.
        int visibillty = (this.chartDispType == ChartDispType.CHART_DISP_TYPE_LATEST_ONLY) ? View.GONE : View.VISIBLE;
        dispChangeLayout.setVisibility(visibillty);
        dateRangeLayout.setVisibility(visibillty);
    }

    /**
     * 累計学習時間　データ取得
     */
    private XYSeries getLearningTimeSeries(Context context, ChartModel model) {
        // There is one point per entry, with the entry's position as X and the value as Y.
        XYSeries learningTime = new org.achartengine.model.TimeSeries(context.getString(R.string.b_10_05_Str07));  //累計学習時間
        for (int i = 0; i < model.learningSumTimeNum.size(); i ++) {
            learningTime.add(i, model.learningSumTimeNum.get(i));
        }

        return learningTime;
    }

    /**
     * 既知カード数　データ取得
     */
    private XYSeries getMemoriedSeries(Context context, ChartModel model) {
        XYSeries memorized = new XYSeries(context.getString(R.string.b_10_05_Str04));  // 既知カード数
        // Values are plotted at X positions 0, 1, 2 and so on, in list order.
        for (int i = 0; i < model.knowingSumCardNum.size(); i ++) {
            memorized.add(i, model.knowingSumCardNum.get(i));
        }

        return memorized;
    }

    /**
     * マスターカード　データ取得
     */
    private XYSeries getMasteredSeries(Context context, ChartModel model) {
        XYSeries mastered = new XYSeries(context.getString(R.string.b_10_05_Str03));	//　マスターカード数
        // This series is also used as the default whenever the target type is null or
        // unrecognised.
        for (int i = 0; i < model.learningSumCorrectNum.size(); i ++) {
            mastered.add(i, model.learningSumCorrectNum.get(i));
        }

        return mastered;
    }

    /**
     * めくったカード数　データ取得
     */
    private XYSeries getTurnedSeries(Context context, ChartModel model) {
        XYSeries turned = new XYSeries(context.getString(R.string.b_10_05_Str09));  // めくったカード数
        // Flipped-card counts are shown as their own series and chosen when the target type is
        // FLP.
        for (int i = 0; i < model.learningSumFlipedCardNum.size(); i ++) {
            turned.add(i, model.learningSumFlipedCardNum.get(i));
        }

        return turned;
    }

    /**
     * 目標マスタカード数　データ取得
     */
    private XYSeries getDailyMasterTargetNumSeries(Context context, ChartModel model) {
        XYSeries target = new XYSeries("");  // 目標ﾏｽﾀｰｶｰﾄﾞ数
        // There is one point per learning-time entry, so the line has the same length as the time
        // chart. When dailyMasterTargetNum is null, count is 0 and the series is empty.
        int count = (model.dailyMasterTargetNum != null) ? model.learningSumTimeNum.size() : 0;
        for (int i = 0; i < count; i ++) {
            target.add(i, model.dailyMasterTargetNum);
        }

        return target;
    }

    private XYSeriesRenderer getLineChartXYSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(true);
        renderer.setDisplayChartValues(false);
        return renderer;
    }

    private XYSeriesRenderer getMasterTargetLineChartXYSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        // The line is 3 units wide and dashed with unfilled points, which sets it apart from the
        // solid learning-time line.
        renderer.setLineWidth(3f);
        renderer.setStroke(org.achartengine.renderer.BasicStroke.DASHED);
        renderer.setFillPoints(false);
        renderer.setDisplayChartValues(false);
        return renderer;
    }

    /**
     * This renderer is also used for the legend-only series in lineView, which is why its square
     * point style shows up there.
     */
    private XYSeriesRenderer getBarChartXYSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        renderer.setFillPoints(true);
        renderer.setPointStyle(PointStyle.SQUARE);
        renderer.setDisplayChartValues(false);
        return renderer;
    }

    private int getTimeNumberYAxisMax(ChartModel model) {
        int nMax = 0;

        // Takes the largest learning-time value. An empty list leaves 0, which becomes 10.
        for (int i = 0; i < model.learningSumTimeNum.size(); i ++) {
            if (model.learningSumTimeNum.get(i) > nMax){
                nMax = model.learningSumTimeNum.get(i);
            }
        }

        // Values are rounded up to 10, 30, 60 or 120. Values of 120 and above are kept as they
        // are, so 200 stays 200 and the caller then makes it 220.
        if (nMax < 10) {
            nMax = 10;
        } else if (nMax < 30) {
            nMax = 30;
        } else if (nMax < 60) {
            nMax = 60;
        } else if (nMax < 120) {
            nMax = 120;
        }

        return nMax;
    }

    private int getCardNumberYAxisMax(ChartModel model) {
        int nMax = 0;
        int temp = 0;

        // The loop tracks the maximum known-card count in nMax, while the correct count goes into
        // temp, which is the default scale source.
        for (int i = 0; i < model.knowingSumCardNum.size(); i ++) {
            if (model.knowingSumCardNum.get(i) > nMax) {
                nMax = model.knowingSumCardNum.get(i);
            }
        }

        for (int i = 0; i < model.learningSumCorrectNum.size(); i ++) {
            if (model.learningSumCorrectNum.get(i) > temp) {
                temp = model.learningSumCorrectNum.get(i);
            }
        }

        int tempFlipped = 0;
        for (int i = 0; i < model.learningSumFlipedCardNum.size(); i ++) {
            tempFlipped = (model.learningSumFlipedCardNum.get(i) > tempFlipped) ? model.learningSumFlipedCardNum.get(i) : tempFlipped;
        }

        // Target type picks the scale source: FLP uses the flipped max, CHK the known max, and
        // MST, null or anything else keeps the correct-count max.
        if (model.dailyTargetType != null && !model.dailyTargetType.equals("MST")) {
            if (model.dailyTargetType.equals("FLP")) {
                temp = tempFlipped;
            } else if (model.dailyTargetType.equals("CHK")) {
                temp = nMax;
            }
        }

        if (model.dailyMasterTargetNum != null) {
            // The target is included so the dashed line never goes above the axis. For example,
            // FLP with a flipped max of 40 and a target of 60 gives 60, which rounds to 100.
            temp = Math.max(temp, model.dailyMasterTargetNum);
        }

        // Buckets run from 15 up to 10000. Values of 10000 or more are not rounded.
        if (temp < 15) {
            temp = 15;
        } else if (temp < 25) {
            temp = 25;
        } else if (temp < 50) {
            temp = 50;
        } else if (temp < 100) {
            temp = 100;
        } else if (temp < 300) {
            temp = 300;
        } else if (temp < 500) {
            temp = 500;
        } else if (temp < 1000) {
            temp = 1000;
        } else if (temp < 3000) {
            temp = 3000;
        } else if (temp < 5000) {
            temp = 5000;
        } else if (temp < 10000) {
            temp = 10000;
        }

        return temp;
    }


    /**
     * for View Visibility in Switching Line Data.
     */
    final void setMasterTargetLineGraphVisibility(int visibility) {
        // The layout is looked up each time instead of being cached. The value set here is what
        // lineView reads back.
        LinearLayout masterTargetLineGraphLayout = (LinearLayout) findViewById(R.id.common_b_chart_master_target_line_layout);
        masterTargetLineGraphLayout.setVisibility(visibility);
    }

    private int getMasterTargetLineGraphVisibility() {
        LinearLayout masterTargetLineGraphLayout = (LinearLayout) findViewById(R.id.common_b_chart_master_target_line_layout);
        return masterTargetLineGraphLayout.getVisibility();
    }

    public void setChartPeriodType(ChartPeriodType chartPeriodType) {
        this.chartPeriodType = chartPeriodType;
        // Only one of the three bar containers is visible at a time. An unmatched type leaves
        // visibility unchanged.
        if (this.chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_DATE) {
            this.chartbargraphForDaily.setVisibility(View.VISIBLE);
            this.chartbargraphForWeekly.setVisibility(View.GONE);
            this.chartbargraphForMonthly.setVisibility(View.GONE);
            this.chartbargraphForDaily.invalidate();   // X-Axis label refresh.
        } else if (this.chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_WEEK) {
            this.chartbargraphForDaily.setVisibility(View.GONE);
            this.chartbargraphForWeekly.setVisibility(View.VISIBLE);
            this.chartbargraphForMonthly.setVisibility(View.GONE);
            this.chartbargraphForWeekly.invalidate();   // X-Axis label refresh.
        } else if (this.chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_MONTH) {
            this.chartbargraphForDaily.setVisibility(View.GONE);
            this.chartbargraphForWeekly.setVisibility(View.GONE);
            this.chartbargraphForMonthly.setVisibility(View.VISIBLE);
            this.chartbargraphForMonthly.invalidate();  // X-Axis label refresh.
        }
    }

    public ChartPeriodType getChartPeriodType() {
        return this.chartPeriodType;
    }

    private int getDailyChartColor(String targetType) {
        // MST, null and unrecognised types give the mastered colour, FLP gives turned and CHK
        // gives memoried. The mapping matches getDailyChartString and getDailyXYSeries.
        return ((targetType != null) ? ((targetType.equals("MST")) ? getResources().getColor(R.color.common_b_bar_chart_color_mastered_card) : ((targetType.equals("FLP")) ? getResources().getColor(R.color.common_b_bar_chart_color_turned_card) : ((targetType.equals("CHK")) ? getResources().getColor(R.color.common_b_bar_chart_color_memoried_card) : getResources().getColor(R.color.common_b_bar_chart_color_mastered_card)))) :  getResources().getColor(R.color.common_b_bar_chart_color_mastered_card));
    }

    private String getDailyChartString(Context context, String targetType) {
        // Returns the legend title for the same target-type mapping, so the title agrees with the
        // chart colour.
        return ((targetType != null) ? ((targetType.equals("MST")) ? context.getString(R.string.b_10_05_Str03) : ((targetType.equals("FLP")) ? context.getString(R.string.b_10_05_Str09) : ((targetType.equals("CHK")) ? context.getString(R.string.b_10_05_Str04) : context.getString(R.string.b_10_05_Str03)))) :  context.getString(R.string.b_10_05_Str03));
    }

    private XYSeries getDailyXYSeries(Context context, ChartModel model) {
        // Picks the data series with the same mapping, so the bar chart's data, colour and legend
        // stay consistent.
        return ((model.dailyTargetType != null) ? ((model.dailyTargetType.equals("MST")) ?
                getMasteredSeries(context, model) : ((model.dailyTargetType.equals(
                "FLP")) ? getTurnedSeries(context, model) : ((model.dailyTargetType.equals("CHK")) ? getMemoriedSeries(context, model) : getMasteredSeries(context, model)))) :  getMasteredSeries(context, model));
    }

    /**
     * Selects whether the period button row and date range row are shown; used only by
     * setChartDispType.
     */
    public enum ChartDispType {

        /**
         * 直近のみ表示
         */
        CHART_DISP_TYPE_LATEST_ONLY,

        /**
         * すべて表示
         */
        CHART_DISP_TYPE_ALL;
    }

    /**
     * Selects which bar container is visible and which one configureCell fills.
     */
    public enum ChartPeriodType {
        /**
         * 日にち
         */
        CHART_PERIOD_TYPE_DATE,

        /**
         * 週
         */
        CHART_PERIOD_TYPE_WEEK,

        /**
         * 月
         */
        CHART_PERIOD_TYPE_MONTH;
    }

    /**
     * Host hooks called after the view has updated its own state. The page arguments carry the
     * counter value after the change and any clamping.
     */
    public interface ChartViewCallback {
        void dailyButtonClicked();
        void weeklyButtonClicked();
        void monthlyButtonClicked();
        void dateRangeNext(int page);
        void dateRangePrevClicked(int page);
    }
}
