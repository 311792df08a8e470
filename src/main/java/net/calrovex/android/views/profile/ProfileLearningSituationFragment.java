/*
 * Shows a member's learning profile as one list: header rows with summary totals and a period
 * chart, a title row, then a paged feed with a loading footer. onCreateView builds the list,
 * headers and footer. onActivityCreated attaches the adapter, requests the totals and the
 * day-period chart for offset 0. The first chart response, success or failure, starts the first
 * feed page through willFeedFetch. After that, scrolling to the list end loads further pages,
 * while loadingFlag, currentPageNo and existsNextPage track paging and the footer is added or
 * removed to match.
 */
package net.calrovex.android.views.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.feed.FeedLogicModel;
import net.calrovex.android.logic.feed.model.FeedModel;
import net.calrovex.android.logic.profile.ProfileChartLogic;
import net.calrovex.android.logic.profile.ProfileFeedLogic;
import net.calrovex.android.logic.profile.model.ChartModel;
import net.calrovex.android.logic.profile.model.ChartSumModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.chart.ChartView;
import net.calrovex.android.views.feed.FeedListAdapter;
import net.calrovex.android.views.feed.FeedView;

import org.json.JSONObject;

public class ProfileLearningSituationFragment extends Fragment {
    /**
     * Feed rows shown by the adapter; when it already exists from an earlier view, paging state is
     * kept and no first fetch is started again.
     */
    ArrayList<FeedModel> feedDataList;
    FeedListAdapter adapter;
    /**
     * True while a feed page request is in flight, so that scrolling and page-0 calls do not start
     * a second one.
     */
    Boolean loadingFlag;
    Integer currentPageNo;
    Boolean existsNextPage;
    private long memberId;
    private String nickName;

    private TextView viewFeedTitleText;
    /**
     * Boxed to Integer by setTag, so findViewWithTag in visibleFooter finds the footer by equals
     * on this value.
     */
    private static final int FOOTER_VIEW_TAG = 0x01;
    private GZListPagerView footerView;
    ChartView mChartView;
    TextView mMasterCount;
    TextView mMemoryCount;
    TextView mStudyTime;

    ChartSumModel mChartSumModel;
    /**
     * Set in onActivityCreated only when the feed list was just created, and cleared by whichever
     * chart callback runs first.
     */
    boolean willFeedFetch;

    // The fragment initialization parameters
    private static final String ARG_MEMBER_ID = "memberId";
    private static final String ARG_NICK_NAME = "nickName";

    public ProfileLearningSituationFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param memberId id.
     * @param nickName name.
     * @return A new instance of fragment ProfileLearningSituationFragment.
     */
    public static ProfileLearningSituationFragment newInstance(Long memberId, String nickName) {
        // The id and nickname travel in the arguments bundle so onCreateView can read them back.
        ProfileLearningSituationFragment fragment = new ProfileLearningSituationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEMBER_ID, memberId);
        args.putSerializable(ARG_NICK_NAME, nickName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen Name
        GZGAIManager.sendAppView(GZGAIManager.Screen.PROFILE_CHART);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 読み込み中フラグ
        loadingFlag = false;

        // Paging state is reset only for a fresh list; a kept list continues from its stored page
        // and next-page flag.
        if (feedDataList == null) {
            // 現在ページは0
            currentPageNo = 0;

            // 次ページありフラグはとりあえずなしにしておく
            existsNextPage = false;
        }

        Bundle args = getArguments();
        if (args != null) {
            // The boxed Long is unboxed into the primitive field used by every request.
            memberId = (Long) args.getSerializable(ARG_MEMBER_ID);
            nickName = (String) args.getSerializable(ARG_NICK_NAME);
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = (ListView) v.findViewById(R.id.list);

        // ヘッダを追加する
        View header = inflater.inflate(R.layout.fragment_profile_learningsituation_chartview, null);
        mMasterCount = (TextView)header.findViewById(R.id.human_tv);
        mMemoryCount = (TextView)header.findViewById(R.id.hourglass_tv);
        mStudyTime = (TextView)header.findViewById(R.id.clock_tv);
        // Headers and footer are added here, before onActivityCreated sets the adapter, so the
        // ListView wraps the adapter with them; fetchMyFeed relies on that wrapper when it unwraps
        // the adapter.
        listView.addHeaderView(header);

        View viewFeedTitle = inflater.inflate(R.layout.fragment_profile_learningsituation_viewfeedtitle, null);
        viewFeedTitleText = (TextView) viewFeedTitle.findViewById(R.id.profile_viewFeedTitleText);
        // The title row is formatted with the nickname taken from the arguments.
        viewFeedTitleText.setText(getString(R.string.profile_feedlist_msg, nickName));
        listView.addHeaderView(viewFeedTitle);


        // フッタを追加する
        footerView = new GZListPagerView(getActivity(), null);
        // The footer is not selectable, and it shows the pager while more pages may exist.
        listView.addFooterView(footerView, null, false);

        // タグをセットすることにより「非表示」となる時のフッタの検出が可能となる
        footerView.setTag(FOOTER_VIEW_TAG);
        listView.setOnScrollListener(onScrollListener);

        mChartView = (ChartView)header.findViewById(R.id.chart_view);
        mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);
        mChartView.setCallback(chartViewCallback);
        // The period and range buttons stay hidden until a chart response arrives; only the
        // success callback makes them visible.
        mChartView.setAllButtonsVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * Period buttons switch the chart type and reload from offset 0. The prev and next handlers
     * keep the current type and pass the count supplied by the chart view as the offset.
     */
    private ChartView.ChartViewCallback chartViewCallback = new ChartView.ChartViewCallback() {
        @Override
        public void dailyButtonClicked() {
            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);
            fetchProfileChartData(0,
                                  mChartView.getChartPeriodType());
        }

        @Override
        public void weeklyButtonClicked() {
            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_WEEK);
            fetchProfileChartData(0,
                                  mChartView.getChartPeriodType());
        }

        @Override
        public void monthlyButtonClicked() {
            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_MONTH);
            fetchProfileChartData(0,
                                  mChartView.getChartPeriodType());
        }

        @Override
        public void dateRangePrevClicked(int count) {
            fetchProfileChartData(count,
                                  mChartView.getChartPeriodType());
        }

        @Override
        public void dateRangeNext(int count) {
            fetchProfileChartData(count,
                                  mChartView.getChartPeriodType());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Data Loading Flag.
        willFeedFetch = false;

        // Setup Feed list data prepare
        if (feedDataList == null) {
            // A new empty list means nothing was loaded before, so the first feed page must be
            // fetched once the chart answers.
            feedDataList = new ArrayList<FeedModel>();
            // 前回のデータがなかったら最初のデータをフェッチ
            willFeedFetch = true;
        }
        ListView listView = (ListView) getView().findViewById(R.id.list);
        // The adapter is bound to the same list object that fetchMyFeed appends to, so
        // notifyDataSetChanged shows new rows.
        adapter = new FeedListAdapter(getActivity(), this,
                0, feedDataList);
        adapter.setFeedViewCallBack(feedViewCallback);
        listView.setAdapter(adapter);

        // Totals and chart are requested independently. Only the chart callbacks decide when the
        // feed starts.
        fetchProfileChartSum();

        fetchProfileChartData(0,
                              ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancel AsyncTask.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    /**
     * Loads one feed page and appends it. With no network only a dialog is shown and loadingFlag
     * is left unchanged. Page 0 puts the footer back before the loading guard.
     */
    final void fetchMyFeed(Integer pageNo) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
                             .show();
        }else {
            if (pageNo == 0) {
                visibleFooter();
            }

            // 処理中ならば実行しない
            if (loadingFlag) return;

            loadingFlag = true;

            // The callback records the returned page and next-page flag before touching the list.
            // A null result removes the footer and leaves the rows unchanged. Otherwise the rows
            // are appended, the footer is removed when there is no next page, and the adapter is
            // notified.
            new ProfileFeedLogic().fetchProfileFeed(this, pageNo, (int) memberId, new FeedLogicModel.FeedLogicModelCallback() {
                @Override
                public void showCallback(ArrayList<FeedModel> feedModels,
                                         Integer pageNo, Boolean existsNextPage) {
                    // 処理完了
                    loadingFlag = false;
                    currentPageNo = pageNo;
                    ProfileLearningSituationFragment.this.existsNextPage = existsNextPage;
                    if (feedModels == null) {
                        invisibleFooter();
                    }else {
                        if (existsNextPage == false) {
                            invisibleFooter();
                        }

                        for (FeedModel model : feedModels) {
                            feedDataList.add(model);
                        }
                        ListView listView = (ListView) getView().findViewById(R.id.list);
                        // getAdapter returns the header/footer wrapper, so the FeedListAdapter is
                        // reached through getWrappedAdapter.
                        adapter = (FeedListAdapter) ((WrapperListAdapter) listView.getAdapter())
                                                                                  .getWrappedAdapter();
                        adapter.setFeedViewCallBack(feedViewCallback);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    final void invisibleFooter() {
        ListView listView = (ListView) getView().findViewById(R.id.list);
        // removeFooterView returns false when the footer is already gone, so repeated calls do no
        // harm.
        listView.removeFooterView(footerView);
    }

    private void visibleFooter() {
        ListView listView = (ListView) getView().findViewById(R.id.list);
        // The tag lookup keeps the footer from being added twice when page 0 is loaded again.
        if (listView.findViewWithTag(FOOTER_VIEW_TAG) == null) {
            listView.addFooterView(footerView, null, false);
        }
    }

    /**
     * Requests chart data for one period type at the given offset and sends the result to a shared
     * callback. Both outcomes run the same feed step, so the first feed page starts even when the
     * chart fails.
     */
    final void fetchProfileChartData(Integer pageNo, final ChartView.ChartPeriodType chartPeriodType) {
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
                ChartModel chartModel = ChartModel.initWithJSONObject(gzJsonResultModel.resultMap);
                // The period type captured from the call, not the chart view's current one,
                // decides how the response is drawn.
                mChartView.configureCell(chartModel, chartPeriodType);

                mChartView.setAllButtonsVisibility(View.VISIBLE);
                // The first feed page is requested only once, when the first chart response
                // arrives, whether it succeeds or fails.
                if (willFeedFetch) {
                    willFeedFetch = false;
                    fetchMyFeed(0);
                }else if (existsNextPage == false) {
                    invisibleFooter();
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
                // Show Error message.
                if (!TextUtils.isEmpty(gzJsonResultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), gzJsonResultModel.message)
                                     .show();
                }
                if (willFeedFetch) {
                    willFeedFetch = false;
                    fetchMyFeed(0);
                }else if (existsNextPage == false) {
                    invisibleFooter();
                }
            }
        };
        ProfileChartLogic logic = new ProfileChartLogic();
        // An unknown period type sends no request and only logs, so neither callback runs.
        if (chartPeriodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE) {
            logic.getChartPeriodOfDate(this, memberId, callback, pageNo);
        }else if (chartPeriodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_WEEK) {
            logic.getChartPeriodOfWeek(this, memberId, callback, pageNo);
        }else if (chartPeriodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_MONTH) {
            logic.getChartPeriodOfMonth(this, memberId, callback, pageNo);
        }else {
            GZLog.e("chartPeriodType is null");
        }
    }

    /**
     * Fetches the member's totals and fills the three header counters. Without network only a
     * dialog is shown and the counters keep their layout text.
     */
    private void fetchProfileChartSum() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
                             .show();
        }else {
            // API Access Callback
            GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
                @Override
                public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
                    GZLog.d("chartapiAccessSuccessCallback");
                    GZLog.d(String.valueOf(gzJsonResultModel));

                    // 最初はシリアライズして
                    ChartSumModel chartSumModel = ChartSumModel.initWithJSONObject(gzJsonResultModel.resultMap);
                    // Sumだけパースする
                    mChartSumModel = chartSumModel;
                    // The three totals are read from the nested "bean" object of the result map.
                    // They overwrite the fields set by initWithJSONObject.
                    JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(gzJsonResultModel.resultMap, "bean");
                    mChartSumModel.masteredCardNum = GZJSONObjectUtil.getLong(jsonObject, "masteredCardNum");
                    mMasterCount.setText(String.valueOf(mChartSumModel.masteredCardNum));

                    mChartSumModel.learnedCardNum = GZJSONObjectUtil.getLong(jsonObject, "learnedCardNum");
                    mMemoryCount.setText(String.valueOf(mChartSumModel.learnedCardNum));

                    mChartSumModel.learningTime = GZJSONObjectUtil.getLong(jsonObject, "learningTime");

                    // The quotient and a two-digit remainder of learningTime by 60 are joined with
                    // a colon. For example, 125 gives "2:05" and 3725 gives "62:05".
                    String time = String.valueOf(mChartSumModel.learningTime/60) + ":" + String.format("%1$02d",mChartSumModel.learningTime%60);
                    mStudyTime.setText(time);
                }

                @Override
                public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
                    GZLog.d("chartapiAccessFailedCallback");
                    // Show Error message.
                    if (!TextUtils.isEmpty(gzJsonResultModel.message)) {
                        GZAlertDialogUtil.createErrorMessage(getActivity(), gzJsonResultModel.message)
                                         .show();
                    }
                }
            };

            ProfileChartLogic logic = new ProfileChartLogic();
            logic.getChartSumData(this, memberId, callback);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 末尾まで表示されたら次ページを読み込む
            if (!loadingFlag && totalItemCount != 0 && existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // The last item is visible when the visible range reaches the end. For example,
                // first 10 plus 5 visible against a total of 15 requests currentPageNo + 1.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    fetchMyFeed(currentPageNo + 1);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }
    };

    /**
     * Like actions change row state, so the list is redrawn through the current adapter.
     */
    FeedView.FeedViewCallback feedViewCallback = new FeedView.FeedViewCallback() {
        @Override
        public void likeClicked() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void likeNumClicked() {
            adapter.notifyDataSetChanged();
        }
    };
}
