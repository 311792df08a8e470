/*
 * Supplies a list with four rows of a learning record: a profile header, a donut of one daily
 * count, a period chart and lifetime totals. The runtime class of the item at each position picks
 * the row's layout and configure method. getView inflates a layout only when no recycled view is
 * passed in. The chart row keeps its ChartView and empty-text label in fields. Its day, week and
 * month buttons call fetchProfileChartData, whose success callback stores the parsed ChartModel
 * and calls configureChartView, so those chart methods work only after a chart row has been bound.
 */
package net.calrovex.android.views.learning_record;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.profile.ProfileChartLogic;
import net.calrovex.android.logic.profile.model.ChartModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.chart.ChartView;
import net.calrovex.android.views.chart.ChartView.ChartDispType;
import net.calrovex.android.views.chart.ChartView.ChartPeriodType;
import net.calrovex.machoui.graph.MachoDonutView;
import net.calrovex.machoui.graph.CardViewStyle;

public class LearningRecordViewAdapter extends BaseAdapter {

	Context context;
	private List<Object> items;
	/**
	 * Row classes whose index in this list is the view type that getItemViewType returns; its
	 * size, 3, is the type count.
	 */
	private List<Object> viewTypes;
	private Fragment fragment;
	private Long memberId;
	/**
	 * Latest chart data taken by the fetch callback and read by configureChartView.
	 */
	ChartModel chartModel;
	/**
	 * Chart of the most recently bound chart row; it is null until configureGraphListItem runs,
	 * and the chart methods below dereference it.
	 */
	ChartView mChartView;
	private TextView emptyText;

	public LearningRecordViewAdapter(Fragment fragment, Context context, List<Object> items, Long memberId) {
        this.memberId = memberId;
		this.context = context;
        this.fragment = fragment;
		this.items = items;
		this.viewTypes = new ArrayList<Object>();
		this.viewTypes.add(ProfileListItem.class);
		this.viewTypes.add(GraphListItem.class);
		this.viewTypes.add(MasterViewListItem.class);
	}

	@Override
	public int getCount() {
		// The row count is fixed at four rather than items.size(), so items must hold at least
		// four entries or getItem and getView throw IndexOutOfBoundsException.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows 0 and 3 respond to taps, rows 1 and 2 do not, and any other position falls through
		// to enabled.
		switch (position) {
		case 0:
			return true;
		case 1:
			return false;
		case 2:
			return false;
		case 3:
			return true;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);

		// Anything that is none of the first three classes gets the master-view layout, and
		// configureMasterViewListItem then casts it.
		if (item instanceof ProfileListItem) {
			// A recycled convertView is reused as it is, so it must already have the layout for
			// this row's class.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.view_profile_list_item,
                        parent, false);
			}
			configureProfileListItem(convertView, item);
		} else if (item instanceof CircleGraphListItem) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.view_circlegraph_list_item,
                        parent, false);
			}
			configureCircleGraphListItem(convertView, item);
		} else if (item instanceof GraphListItem) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.view_graph_list_item,
                        parent, false);
			}
			configureGraphListItem(convertView, item);
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.view_masterview_list_item,
                        parent, false);
			}
			configureMasterViewListItem(convertView, item);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return this.viewTypes.size();
	}

	@Override
	public int getItemViewType(int position) {
		Object item = items.get(position);
		// The type is the index of the item's exact class in viewTypes; for example, a
		// GraphListItem gives 1.
		return viewTypes.indexOf(item.getClass());
	}

	private void configureProfileListItem(View view, Object item) {
		ProfileListItem ProfileListItem = (ProfileListItem) item;

		GZSmartImageView userIconIamgeView = (GZSmartImageView) view
				.findViewById(R.id.profileListItemUserIconImageView);
		userIconIamgeView.setDrawCircle(true);
		TextView userNameTextView = (TextView) view
				.findViewById(R.id.profileListItemUserNameTextView);
		userIconIamgeView.setImageUrl(ProfileListItem.getUserIconImageUrl());
		userNameTextView.setText(ProfileListItem.getUserName());
	}

	private void configureCircleGraphListItem(View view, Object item) {
		CircleGraphListItem CircleGraphListItem = (CircleGraphListItem) item;
		String circleNum = "";
		TextView circleGraphTitleTextView = (TextView) view
				.findViewById(R.id.masterViewListItemTopTitleTextView);
		TextView circleGraphNumTextView = (TextView) view
				.findViewById(R.id.masterViewListItemTopNumTextView);
		MachoDonutView cdv = (MachoDonutView) view
				.findViewById(R.id.donutGraphView);
		// The target type picks which daily count fills the donut and the text, and every case
		// uses dailyMasterTargetCardNum as the maximum; for example, type 1 with 4 checked cards
		// and a target of 10 passes 4 and 10 to the getxpery format.
		switch (CircleGraphListItem.getDailyMasterTargetType()) {
		case 0:
			circleGraphTitleTextView.setText(context
					.getString(R.string.circlegrapmaster));
			circleNum = context.getString(R.string.getxpery,
					CircleGraphListItem.currentDailyMasteredCardNum,
					CircleGraphListItem.dailyMasterTargetCardNum);
			circleGraphNumTextView.setTextColor(context.getResources()
					.getColor(R.color.circlegraphfontcolor));
			cdv.setCardViewStyle(CardViewStyle.Mastered);
			cdv.currentValue = CircleGraphListItem.currentDailyMasteredCardNum;
			cdv.maxValue = CircleGraphListItem.dailyMasterTargetCardNum;
			break;
		case 1:
			circleGraphTitleTextView.setText(context
					.getString(R.string.circlegrapcheck));
			circleNum = context.getString(R.string.getxpery,
					CircleGraphListItem.currentDailyCheckedCardNum,
					CircleGraphListItem.dailyMasterTargetCardNum);
			circleGraphNumTextView.setTextColor(context.getResources()
					.getColor(R.color.checkcolor));
			cdv.setCardViewStyle(CardViewStyle.Checked);
			cdv.currentValue = CircleGraphListItem.currentDailyCheckedCardNum;
			cdv.maxValue = CircleGraphListItem.dailyMasterTargetCardNum;

			break;
		case 2:
			circleGraphTitleTextView.setText(context
					.getString(R.string.circlegrapstudy));
			circleNum = context.getString(R.string.getxpery,
					CircleGraphListItem.currentDailyFlippedCardNum,
					CircleGraphListItem.dailyMasterTargetCardNum);
			circleGraphNumTextView.setTextColor(context.getResources()
					.getColor(R.color.studycolor));
			cdv.setCardViewStyle(CardViewStyle.Studied);
			cdv.currentValue = CircleGraphListItem.currentDailyFlippedCardNum;
			cdv.maxValue = CircleGraphListItem.dailyMasterTargetCardNum;

			break;

		// Unknown types show the mastered count as case 0 does, but they do not set a donut style,
		// so the view keeps its previous one.
		default:
			circleGraphTitleTextView.setText(context
					.getString(R.string.circlegrapmaster));
			circleNum = context.getString(R.string.getxpery,
					CircleGraphListItem.currentDailyMasteredCardNum,
					CircleGraphListItem.dailyMasterTargetCardNum);
			circleGraphNumTextView.setTextColor(context.getResources()
					.getColor(R.color.circlegraphfontcolor));
			cdv.currentValue = CircleGraphListItem.currentDailyMasteredCardNum;
			cdv.maxValue = CircleGraphListItem.dailyMasterTargetCardNum;
			break;
		}
		// The counts are assigned to fields above, so updateDonut must run after them to draw the
		// new values.
		cdv.updateDonut();
		circleGraphNumTextView.setText(circleNum);
	}

	private void configureGraphListItem(View view, Object item) {
		// Each bind replaces the shared chart reference, so later fetches and their callbacks act
		// on the chart row that was bound last.
		mChartView = (ChartView) view.findViewById(R.id.chartView);
		mChartView.setChartDispType(ChartDispType.CHART_DISP_TYPE_LATEST_ONLY);
		mChartView.setChartPeriodType(ChartPeriodType.CHART_PERIOD_TYPE_DATE);
		// The buttons stay hidden until configureChartView shows them after data arrives.
		mChartView.setAllButtonsVisibility(View.INVISIBLE);
		final TextView buttonOfDate = (TextView) view
				.findViewById(R.id.buttonOfDate);
		final TextView buttonOfWeek = (TextView) view
				.findViewById(R.id.buttonOfWeek);
		final TextView buttonOfMonth = (TextView) view
				.findViewById(R.id.buttonOfMonth);
		final View underBarOfDate = view
				.findViewById(R.id.underBarOfDate);
		final View underBarOfWeek = view
				.findViewById(R.id.underBarOfWeek);
		final View underBarOfMonth = view
				.findViewById(R.id.underBarOfMonth);
		emptyText = (TextView) view.findViewById(R.id.emptyText);

		// Each period listener highlights its own button and underline, grays the other two and
		// refetches page 0; only the daily period shows the master target line.
		final View.OnClickListener dateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonOfDate.setTextColor(context.getResources().getColor(
						R.color.orange));
				buttonOfWeek.setTextColor(context.getResources().getColor(
						R.color.gray));
				buttonOfMonth.setTextColor(context.getResources().getColor(
						R.color.gray));
				underBarOfDate.setVisibility(View.VISIBLE);
				underBarOfWeek.setVisibility(View.INVISIBLE);
				underBarOfMonth.setVisibility(View.INVISIBLE);
				setMasterTargetLineGraphVisibility(View.VISIBLE);

				mChartView
						.setChartPeriodType(ChartPeriodType.CHART_PERIOD_TYPE_DATE);
				fetchProfileChartData(0, mChartView.getChartPeriodType());
			}
		};
		buttonOfDate.setOnClickListener(dateClickListener);
		// Every bind goes back to the daily period, page 0, and fetches again, as a tap on the
		// day button does.
		dateClickListener.onClick(buttonOfDate);
		buttonOfWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonOfDate.setTextColor(context.getResources().getColor(
						R.color.gray));
				buttonOfWeek.setTextColor(context.getResources().getColor(
						R.color.orange));
				buttonOfMonth.setTextColor(context.getResources().getColor(
						R.color.gray));
				underBarOfDate.setVisibility(View.INVISIBLE);
				underBarOfWeek.setVisibility(View.VISIBLE);
				underBarOfMonth.setVisibility(View.INVISIBLE);
				setMasterTargetLineGraphVisibility(View.INVISIBLE);

				mChartView
						.setChartPeriodType(ChartPeriodType.CHART_PERIOD_TYPE_WEEK);
				fetchProfileChartData(0, mChartView.getChartPeriodType());
			}
		});
		buttonOfMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonOfDate.setTextColor(context.getResources().getColor(
						R.color.gray));
				buttonOfWeek.setTextColor(context.getResources().getColor(
						R.color.gray));
				buttonOfMonth.setTextColor(context.getResources().getColor(
						R.color.orange));
				underBarOfDate.setVisibility(View.INVISIBLE);
				underBarOfWeek.setVisibility(View.INVISIBLE);
				underBarOfMonth.setVisibility(View.VISIBLE);
				setMasterTargetLineGraphVisibility(View.INVISIBLE);

				mChartView
						.setChartPeriodType(ChartPeriodType.CHART_PERIOD_TYPE_MONTH);
				fetchProfileChartData(0, mChartView.getChartPeriodType());
			}
		});
	}

	private void configureMasterViewListItem(View view, Object item) {
		MasterViewListItem MasterViewListItem = (MasterViewListItem) item;

		TextView totaltimeTextView = (TextView) view
				.findViewById(R.id.totaltimeTextView);
		TextView totalMasterCardsNumTextView = (TextView) view
				.findViewById(R.id.totalMasterCardsNumTextView);
		TextView totalMasterCardSetsNumTextView = (TextView) view
				.findViewById(R.id.totalMasterCardSetsNumTextView);
		// Total time is split by integer division and remainder; for example, 135 passes 2 and 15
		// to the format.
		totaltimeTextView.setText(context.getString(
				R.string.masterviewlisttotaltime,
				MasterViewListItem.getTotalTime() / 60,
				MasterViewListItem.getTotalTime() % 60));
		totalMasterCardsNumTextView.setText(context.getString(
				R.string.masterviewlistmastercard,
				MasterViewListItem.getTotalMasterCardsNum()));
		totalMasterCardSetsNumTextView.setText(context.getString(
				R.string.masterviewlistmasterset,
				MasterViewListItem.getTotalMasterCardSetsNum()));
	}

	/**
	 * Starts an asynchronous request for the given period. The chart is redrawn only when the
	 * response parses into a model and its period is still the one the chart shows.
	 */
	final void fetchProfileChartData(Integer page,
			final ChartPeriodType chartPeriodType) {
		// The period is captured for each request, so a week response that arrives after a tap on
		// month fails the comparison and is dropped.
		GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
			public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
				ChartModel chartModel = ChartModel.initWithJSONObject(gzJsonResultModel.resultMap);
				if (null != chartModel && chartPeriodType == mChartView.getChartPeriodType()) {
					LearningRecordViewAdapter.this.chartModel = chartModel;
					configureChartView();
				}
			}
            @Override
			public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
			}
		};

		// A new logic object is made for each request, and the period type picks which of its
		// three calls runs with the same fragment, member id, page and callback.
		ProfileChartLogic learningLogic = new ProfileChartLogic();
		if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_DATE) {
			learningLogic.getChartPeriodOfDate(fragment,
                    memberId, callback, page);
		} else if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_WEEK) {
			learningLogic.getChartPeriodOfWeek(fragment,
                    memberId, callback, page);
		} else if (chartPeriodType == ChartPeriodType.CHART_PERIOD_TYPE_MONTH) {
			learningLogic.getChartPeriodOfMonth(fragment,
                    memberId, callback, page);
		} else {
			// A null period or any other value reaches this branch, so no request is sent and only
			// an error is logged.
			GZLog.e("chartPeriodType is null");
		}
	}

	final void configureChartView() {
		// Counts entries with zero learning time; the empty label shows when every entry is zero,
		// so 7 zeros out of 7 shows it, 6 of 7 hides it, and an empty list shows it.
		int emptyNum = 0;
		for (int i = 0; i < chartModel.learningSumTimeNum.size(); i++) {
			if (chartModel.learningSumTimeNum.get(i) == 0) {
				emptyNum++;
			}
		}
		if (null != chartModel) {
			if (chartModel.learningSumTimeNum.size() == emptyNum) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}
			// The chart is drawn for the period it currently holds, which the fetch callback has
			// already checked against the response.
			mChartView.configureCell(chartModel,
					mChartView.getChartPeriodType());
			mChartView.setAllButtonsVisibility(View.VISIBLE);
		}

	}

	final void setMasterTargetLineGraphVisibility(int visibility) {
		// The line graph is looked up inside the current chart, so a chart row must have been
		// bound first.
		View masterTargetLineGraph = mChartView
				.findViewById(R.id.masterTargetLineGraph);
		masterTargetLineGraph.setVisibility(visibility);
	}

}
