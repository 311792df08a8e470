/*
 * Builds the home dashboard: a pull-to-refresh feed list whose headers hold a closable banner
 * carousel, a goal settings button and a progress chart, plus a custom action bar that shows a
 * combined notification count. Data arrives through asynchronous logic callbacks that write into
 * fields of the fragment. Those fields outlive the view, so a recreated view redraws from the kept
 * banner, chart and feed data instead of fetching them again. The first feed page is requested
 * only after a chart response while willFeedFetch is set, and further pages load as the list is
 * scrolled to its end. The fragment also shows a one-time email prompt, a two-step rating dialog,
 * a push-quiz banner and a clipboard translation banner; the two banners share one notification
 * container.
 */
package net.calrovex.android.views.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Locale;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZClipBoardUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.dashboard_panel.BannerLogic;
import net.calrovex.android.logic.dashboard_panel.BannerLogicModel;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.logic.dictionary.DictionaryLogic;
import net.calrovex.android.logic.feed.FeedLogic;
import net.calrovex.android.logic.feed.FeedLogicModel;
import net.calrovex.android.logic.feed.model.FeedModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.launch.LaunchLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.notification.NotificationLogic;
import net.calrovex.android.logic.notification.NotificationNumLogicModel;
import net.calrovex.android.logic.profile.ProfileChartLogic;
import net.calrovex.android.logic.profile.model.ChartModel;
import net.calrovex.android.logic.review.ReviewLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.sign_in.SignInLogic;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.SearchListFragment;
import net.calrovex.android.views.chart.ChartView;
import net.calrovex.android.views.edit_cardset.EditCardListActivity;
import net.calrovex.android.views.edit_cardset.EditCardListFragment;
import net.calrovex.android.views.feedback.FeedbackActivity;
import net.calrovex.android.views.feed.FeedListAdapter;
import net.calrovex.android.views.feed.FeedView;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.android.views.settings.AccountFragment;
import net.calrovex.android.views.settings.RecommendSettingsDialogFragment;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;

import org.json.JSONObject;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.settings.GoalSettingsFragment;

/**
 * State is held in instance fields, so data fetched for one view survives onDestroyView and is
 * reused by the next onActivityCreated; the static fields hold flags that outlive the fragment
 * instance itself.
 */
public class DashBoardFragment extends Fragment {

    /**
     * Carousel header, added first to the list; it starts at minimum height and expands only in
     * configureBannerView, once a banner version newer than the last closed one is known.
     */
    BannerView bannerView;
    /**
     * Inflated without a parent in onCreateView and attached to the support action bar by
     * configureActionBarCustomView; it holds the notification number badge.
     */
    private View actionBarCustomView;
    private TextView notificationNumberTextView;

    /**
     * Last chart response that was not null; kept so configureChartView can redraw it when the
     * view is recreated without a new fetch.
     */
    ChartModel chartModel;
    ChartView mChartView;

    /**
     * Backing list of the feed adapter. It is null only before the first onActivityCreated, which
     * is how that method tells a first load from a view recreated from the back stack.
     */
    ArrayList<FeedModel> feedDataList;

    AlertDialog rateAlertDialog;
    private AlertDialog.Builder alertDialog;
    private ScrollView alertDialogScroll;
    TextView alertDialogMessage;
    GZPreferenceManager pm;
    /**
     * Learning count at or above which the rating dialog is offered, as long as the rate-visible
     * preference is still true.
     */
    private static final int rateCount = 20;

    FeedListAdapter adapter;
    /**
     * Set together with bannerVersionNo, and only when a banner response carries both; if either
     * is null, no banner is shown.
     */
    ArrayList<BannerModel> bannerModels;
    Long bannerVersionNo;

    /**
     * Page number and next-page flag from the latest feed response; the scroll listener requests
     * currentPageNo + 1 only while existsNextPage is true.
     */
    Integer currentPageNo = 0;
    Boolean existsNextPage = false;

    /**
     * True while a feed request is outstanding. It blocks both new page requests and the
     * scroll-triggered load, and it is reset by the feed callback and by onDestroyView.
     */
    boolean loadingFlag;

    /**
     * Loading dialog shown while profile info is fetched for the settings check; onDestroyView
     * dismisses it if it is still showing.
     */
    ProgressDialog progressDialog;

    /**
     * Static, so it survives new fragment instances: the clipboard text the user last acted on or
     * closed. It is compared ignoring case, so the same text is not offered again.
     */
    static String lastActedClipItem;
    /**
     * True while the clipboard notification is being requested or is on screen; it is checked
     * before the push-quiz notification is shown, so the two do not compete for the same
     * container.
     */
    boolean visibleActionableNotificationView;

    /**
     * Static flag set when the push-quiz notification is closed; once true it stays true for the
     * life of the process, so that notification is not offered again.
     */
    static boolean canceledPushQuizNotification;

    /**
     * Tells the chart callback to request feed page 0. It is set on first load and on
     * pull-to-refresh, and cleared as soon as that request is issued.
     */
    boolean willFeedFetch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the search menu built in onCreateOptionsMenu and starts with no feed request in
        // flight.
        super.onCreate(savedInstanceState);
        loadingFlag = false;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dash_board, container, false);

        actionBarCustomView = inflater.inflate(R.layout.actionbar_custom_view_home, null);
        notificationNumberTextView = (TextView) actionBarCustomView.findViewById(R.id.notification_number_view);

        PullToRefreshListView feedListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_dash_board_feed_list_view);

        bannerView = new BannerView(getActivity(), null);
        bannerView.setCallback(bannerViewCallback);
        bannerView.setCloseButtonOnClickListener(new BannerCloseButtonOnClickListener(this));
        // Minimum height until a fresh banner set is known; configureBannerView switches it to
        // maximum.
        bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MIN);
        View feedListHeader = inflater.inflate(R.layout.feed_list_header, null);
        Button goalSetttingsButton = (Button) feedListHeader.findViewById(R.id.feed_list_header_goal_settings_button);
        goalSetttingsButton.setOnClickListener(new GoalSettingsButtonOnClickListener(this));
        // Header order is banner, then the chart and goal header, then the banner list header.
        // Only the banner header is added as selectable; the other two pass false, so taps on them
        // are not treated as list item clicks.
        feedListView.getRefreshableView().addHeaderView(bannerView);
        feedListView.getRefreshableView().addHeaderView(feedListHeader, null, false);

        View bannerListHeader = inflater.inflate(R.layout.banner_list_header, null);
        feedListView.getRefreshableView().addHeaderView(bannerListHeader, null, false);

        feedListView.setOnScrollListener(onScrollListener);
        feedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh sets willFeedFetch; only the banner is fetched here, and its reply ends
                // the refresh spinner. The kept feed list is refilled when page 0 arrives.
                willFeedFetch = true;
                fetchBanner();
            }
        });

        // The chart sits inside the feed list header, so it scrolls with the list. It shows only
        // the latest period and starts in daily mode, which onResume sets again.
        mChartView = (ChartView) feedListHeader.findViewById(R.id.feed_list_header_chart_view);
        mChartView.setChartDispType(ChartView.ChartDispType.CHART_DISP_TYPE_LATEST_ONLY);
        mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);

        mChartView.setCallback(chartViewCallback);
        // チャートのデータが設定されるまではボタンを非表示にする
        mChartView.setAllButtonsVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs on every view creation, including a return from the back stack, so the page view is
        // tracked each time the dashboard is shown.
        GZGAIManager.sendAppView(GZGAIManager.Screen.HOME);
        GZMixpanelManager.track(GZMixpanelManager.Event.HOME_PV);

        configureActionBarCustomView();

        // feedDataList is kept across view recreation. When it already exists, the stored banner
        // and chart are redrawn instead of fetched, and the kept feed items appear at once through
        // the new adapter.
        willFeedFetch = false;
        if (feedDataList == null) {
            feedDataList = new ArrayList<FeedModel>();
            // 初回のロード時のみ feed fetch をする
            willFeedFetch = true;
        }
        PullToRefreshListView feedListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_dash_board_feed_list_view);
        // The adapter is built over feedDataList itself, so items added to the list later appear
        // once notifyDataSetChanged is called.
        adapter = new FeedListAdapter(getActivity(), this, 0, feedDataList);
        adapter.setFeedViewCallBack(feedViewCallback);
        feedListView.setAdapter(adapter);

        // Runs before any fetch; it depends only on cached account info and local flags.
        showPromptInputEmail();

        if (willFeedFetch) {
            // When the local preference says the user has not set properties and categories yet,
            // the server is asked first. The launch, notification and banner fetches then run from
            // that callback, possibly only after the settings dialog closes.
            if (GZPreferenceManager.sharedManager().hasUserPropertyAndCategorySettings() == false) {
                showUserPropertySettingsDialogIfNeeded();
            } else {
                fetchLaunch();
                fetchNotificationNum();
                fetchBanner();
            }
        } else {
            // Return from the back stack: launch and notification data are refreshed, while the
            // banner and chart reuse what the previous view fetched.
            fetchLaunch();
            fetchNotificationNum();
            configureBannerView();
            configureChartView();
        }

        // Alert Dialog
        pm = GZPreferenceManager.sharedManager();
        // Example: with a learning count of 20 and the flag still true, the dialog appears; at 19,
        // or once any button path has cleared the flag, it does not. Closing it any other way
        // leaves the flag true, so it is offered again on the next onActivityCreated.
        if(pm.getLearningCount() >= rateCount && pm.getRateVisibleFlg() == true) {
            // 学習回数が指定したい数字に達したら
            GZLog.d("4085 calrovex DashBoardFragment alertDialog Start.");
            alertDialog = new AlertDialog.Builder(getActivity());
            alertDialogScroll = new ScrollView(getActivity());
            alertDialogScroll.setPadding(10, 0, 10, 0);
            alertDialogScroll.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            alertDialogMessage = new TextView(getActivity());
            // Below API level 14 the message text is set to white explicitly; later versions keep
            // the TextView default color.
            if(Build.VERSION.SDK_INT < 14) {
                alertDialogMessage.setTextColor(Color.parseColor("white"));
            }
            alertDialogMessage.setTextSize(15);
            alertDialogMessage.setPadding(5, 10, 5, 10);
            alertDialogMessage.setText(R.string.fragment_dash_board_alert);

            alertDialogScroll.addView(alertDialogMessage);
            alertDialog.setView(alertDialogScroll);

            // Buttons get null listeners here and their real ones after show. The dialog's buttons
            // exist only once it is shown, and a listener set through getButton does not close the
            // dialog, which lets one dialog move through two steps.
            alertDialog.setNegativeButton(R.string.fragment_dash_board_ng, null);
            alertDialog.setPositiveButton(R.string.fragment_dash_board_ok, null);
            rateAlertDialog = alertDialog.show();

            final Button positiveButton = rateAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            final Button negativeButton = rateAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            // First step, positive answer: turns the dialog into the rating step, with new text,
            // new button labels and new listeners on the same two buttons.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Button positiveButton = rateAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    final Button negativeButton = rateAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    alertDialogMessage.setText(R.string.fragment_dash_board_rate_message);
                    positiveButton.setText(R.string.fragment_dash_board_ok);
                    negativeButton.setText(R.string.fragment_dash_board_rate_ng);

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ReviewBadgeのリクエストする
                            ReviewLogic reviewLogic = new ReviewLogic();
                            // The review badge request passes a null callback, so its outcome is
                            // not observed here.
                            reviewLogic.requestReviewBadge(getActivity(), null);

                            String id = getActivity().getPackageName();
                            // The target is the uri_pre string resource followed by this app's
                            // package name, opened with ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getText(R.string.uri_pre) + id));
                            GZLog.d("4085 calrovex Review URL : " + Uri.parse(getActivity().getText(R.string.uri_pre) + id));
                            getActivity().startActivity(intent);
                            // Every final button clears the rate-visible flag before dismissing,
                            // so the prompt is not shown again after any answer.
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 calrovex Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });

                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 calrovex Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });
                }
            });


            // First step, negative answer: switches to the feedback step, whose positive button
            // opens FeedbackActivity; both of its buttons end the dialog for good.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Button positiveButton = rateAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    final Button negativeButton = rateAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    alertDialogMessage.setText(R.string.fragment_dash_board_feedback_message);
                    positiveButton.setText(R.string.fragment_dash_board_ok);
                    negativeButton.setText(R.string.fragment_dash_board_ng);

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            getActivity().startActivity(intent);
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 calrovex Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 calrovex Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });
                }
            });
        }
    }

    private void configureActionBarCustomView() {
        // Assumes the host is an ActionBarActivity; the title is hidden and the custom home view
        // fills the bar.
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(actionBarCustomView, lp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        // The search action view comes from the menu item. Submitting a query pushes a search list
        // with that query and POPULAR_ORDER, returning true to mark the submit as handled; text
        // changes return false and are left to the SearchView.
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchListFragment nextFragment = SearchListFragment.newInstance(null, query, null, "POPULAR_ORDER");
                // Fadeアニメーションありでpush
                ((GZBaseActivity)getActivity()).pushContentWithFadeAnimation(nextFragment);
                return true;
            }
        });
        searchView.setSubmitButtonEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume resets the chart to daily at margin 0, even if weekly or monthly was picked
        // before. This chart fetch is also what issues feed page 0 when willFeedFetch is set.
        mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);
        fetchProfileChartData(0, ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);

        // Checked on every resume, so text copied in another app is offered as soon as the user
        // comes back.
        processClipBoardData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The rating dialog is dismissed without clearing its preference flag, so it can appear
        // again with the next view.
        if (rateAlertDialog != null) {
            rateAlertDialog.dismiss();
            rateAlertDialog = null;
        }

        // in-flight状態のModel側のAsync処理をキャンセル
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // Cleared after the cancel, so the next view can start a feed request even if a cancelled
        // one never reported back.
        loadingFlag = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Stops the banner auto paging timer along with the view it pages.
        bannerView.stopAutoPagingTimer();
    }

    /**
     * Asks the launch API for any badge earned; when the response holds a badgeWebBean, the badge
     * detail screen opens at once. Failures are ignored.
     */
    final void fetchLaunch() {
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                // バッジレスポンス
                JSONObject badgeJson = GZJSONObjectUtil.getJSONObject(jsonResultModel.resultMap, "badgeWebBean");
                if (badgeJson != null) {
                    BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeJson);

                    // バッジ獲得時
                    Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), badgeModel, true, true);
                    startActivity(intent);
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
            }
        };

        LaunchLogic launchLogic = new LaunchLogic();
        launchLogic.index(this, callback);
    }

    /**
     * Stores the unread notification count on the application object, refreshes the drawer and may
     * show the push-quiz notification. It always continues with the friend request count, so the
     * badge total is computed from both counts.
     */
    final void fetchNotificationNum() {
        NotificationLogic notificationLogic = new NotificationLogic();
        notificationLogic.refreshNotificationNum(this, new NotificationNumLogicModel.NotificationNumLogicModelCallback() {
            @Override
            public void showCallback(int notificationNum, boolean hasPushQuiz, String pushQuizMessage) {
                GZApplication.getApplication().notificationNum = notificationNum;
                ((MainActivity)getActivity()).notifyDataChangeDrawer();

                // Offered only when the server reports a push quiz, it has not been closed in this
                // process, and the clipboard notification is not showing.
                if (hasPushQuiz && canceledPushQuizNotification == false && !visibleActionableNotificationView) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.PUSH_QUIZ_LEAD_BANNER_PV);
                    showActionableNotificationView(
                            pushQuizMessage,
                            getString(R.string.common_quiz),
                            R.color.push_quiz_notification_background_color,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TakeQuizFragment nextFragment = TakeQuizFragment.newInstanceWithPushQuiz();
                                    GZBaseActivity activity = (GZBaseActivity) getActivity();
                                    activity.pushContent(nextFragment);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // PushQuizキャンセル済みにする
                                    canceledPushQuizNotification = true;
                                }
                            }
                    );
                }
                // Chained here so configureNotificationNumView runs after notificationNum has been
                // updated.
                fetchUnreadfriendRequestNum();
            }
        });
    }

    /**
     * A missing model or count is treated as 0, and a failed request also sets 0, so the badge sum
     * never uses an old friend count. Only the success path refreshes the drawer.
     */
    final void fetchUnreadfriendRequestNum() {
        FriendLogic friendLogic = new FriendLogic();
        friendLogic.selectFriendNum(this, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                FriendNumModel friendNumModel = FriendNumModel.initWithJSONObject(jsonResultModel.resultMap);
                int unreadFriendRequestNum;
                if (friendNumModel == null || friendNumModel.unreadfriendRequestNum == null) {
                    unreadFriendRequestNum = 0;
                } else {
                    unreadFriendRequestNum = friendNumModel.unreadfriendRequestNum;
                }

                // Stored next to notificationNum; configureNotificationNumView adds the two
                // counts.
                GZApplication.getApplication().unreadfriendRequestNum = unreadFriendRequestNum;
                ((MainActivity)getActivity()).notifyDataChangeDrawer();

                configureNotificationNumView();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                GZApplication.getApplication().unreadfriendRequestNum = 0;

                configureNotificationNumView();
            }
        });
    }

    /**
     * Loads the top banners. The callback ends the pull-to-refresh state in every case, so a
     * refresh finishes even when no banner is returned.
     */
    final void fetchBanner() {
        BannerLogic bannerLogic = new BannerLogic();
        bannerLogic.fetchBanner(this, BannerLogic.BannerType.BANNER_TYPE_TOP, new BannerLogicModel.BannerLogicModelCallback() {
            @Override
            public void showCallback(ArrayList<BannerModel> bannerModels, Long bannerVersionNo) {
                // バナーが存在する場合のみ保存
                if (bannerModels != null && bannerVersionNo != null) {
                    // A response missing banners or a version keeps the previous ones, so a
                    // refresh cannot blank an existing banner set.
                    DashBoardFragment.this.bannerModels = bannerModels;
                    DashBoardFragment.this.bannerVersionNo = bannerVersionNo;
                    configureBannerView();
                }

                PullToRefreshListView feedListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_dash_board_feed_list_view);
                feedListView.onRefreshComplete();
            }
        });
    }

    /**
     * Example: with a stored closed version of 3, banners of version 4 expand the header and are
     * shown; version 3 or lower leaves it at minimum height. A closed banner set therefore stays
     * hidden until the server sends a newer version.
     */
    final void configureBannerView() {
        if (bannerModels != null && bannerVersionNo != null) {
            Long bannerClosedVersionNo = GZPreferenceManager.sharedManager().getDashBoardBannerClosedVersionNo();

            if (bannerVersionNo > bannerClosedVersionNo) {
                bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
                bannerView.configureView(getChildFragmentManager(), getActivity(), bannerModels, bannerVersionNo);
            }
        }
    }

    /**
     * margin is passed to the API unchanged: 0 for the current period, other values from the
     * chart's previous and next buttons. A period type other than date, week or month sends no
     * request and only logs.
     */
    final void fetchProfileChartData(final Integer margin, final ChartView.ChartPeriodType periodType) {
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {

                ChartModel chartModel = ChartModel.initWithJSONObject(jsonResultModel.resultMap);

                // chartModelがnullでないときだけ、チャートを更新する。
                if (chartModel != null) {
                    DashBoardFragment.this.chartModel = chartModel;
                    configureChartView();
                }

                // Feed page 0 is requested only from here, so on first load and after
                // pull-to-refresh the feed waits for a successful chart response; a failed chart
                // request leaves willFeedFetch set for the next attempt.
                if (willFeedFetch == true) {
                    willFeedFetch = false;
                    // 最初の 1 ページをフェッチ
                    fetchFriendFeed(0);
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
            }
        };

        Long memberId = GZPreferenceManager.sharedManager().getMemberId();

        ProfileChartLogic profileChartLogic = new ProfileChartLogic();

        // marginのパラメタはそのままAPIにわたす。
        if (periodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE) {
            profileChartLogic.getChartPeriodOfDate(this, memberId, callback, margin);
        } else if (periodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_WEEK) {
            profileChartLogic.getChartPeriodOfWeek(this, memberId, callback, margin);
        } else if (periodType == ChartView.ChartPeriodType.CHART_PERIOD_TYPE_MONTH) {
            profileChartLogic.getChartPeriodOfMonth(this, memberId, callback, margin);
        } else {
            GZLog.e("chartPeriodType is null");
        }
    }

    /**
     * Chart buttons stay hidden until a chart model exists; the chart is drawn with the chart
     * view's current period type.
     */
    final void configureChartView() {
        if (chartModel != null) {
            mChartView.configureCell(chartModel, mChartView.getChartPeriodType());
            mChartView.setAllButtonsVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the no-network dialog when offline, and otherwise drops the request if one is already
     * running. The feed callback has only a success method, so loadingFlag is cleared only there
     * or in onDestroyView.
     */
    final void fetchFriendFeed(Integer pageNo) {
        if (GZReachabilityManager.sharedManager().isReachable(getActivity()) == false) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            if (loadingFlag == false) {
                loadingFlag = true;
                // Captured before the request so the callback knows whether to replace the list:
                // page 0 clears the kept items, and later pages append.
                final boolean firstPage = pageNo == 0;
                FeedLogic feedLogic = new FeedLogic();
                feedLogic.fetchFriendFeed(this, pageNo, new FeedLogicModel.FeedLogicModelCallback() {
                    @Override
                    public void showCallback(ArrayList<FeedModel> feedModels, Integer pageNo, Boolean existsNextPage) {
                        loadingFlag = false;
                        // Paging state is updated even when feedModels is null, so existsNextPage
                        // from that response decides whether scrolling loads more.
                        DashBoardFragment.this.currentPageNo = pageNo;
                        DashBoardFragment.this.existsNextPage = existsNextPage;
                        if (feedModels != null) {
                            if (firstPage) {
                                feedDataList.clear();
                            }
                            for (FeedModel feedModel : feedModels) {
                                feedDataList.add(feedModel);
                            }
                            // Adapterの更新
                            PullToRefreshListView feedListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_dash_board_feed_list_view);
                            // A ListView with header views wraps its adapter, so the feed adapter
                            // is taken back out of the WrapperListAdapter before it is notified.
                            adapter = (FeedListAdapter) ((WrapperListAdapter) feedListView.getRefreshableView().getAdapter()).getWrappedAdapter();
                            adapter.setFeedViewCallBack(feedViewCallback);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: 3 notifications and 2 unread friend requests show 5; when both are 0, the badge is
     * hidden rather than showing 0.
     */
    final void configureNotificationNumView() {
        int totalNum = GZApplication.getApplication().notificationNum + GZApplication.getApplication().unreadfriendRequestNum;

        notificationNumberTextView.setText(String.valueOf(totalNum));

        if(totalNum == 0) {
            notificationNumberTextView.setVisibility(View.GONE);
        } else {
            notificationNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocks with a loading dialog while profile info is fetched, stores whether the user has
     * property and category settings, and shows the recommend settings dialog when they do not.
     * The launch, notification and banner fetches run after that dialog is dismissed, or right
     * away when settings exist; if the request fails or the result is null, none of them run.
     */
    private void showUserPropertySettingsDialogIfNeeded() {
        progressDialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
        progressDialog.show();

        SignInLogic signInLogic = new SignInLogic();
        signInLogic.fetchProfileInfo(this, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                progressDialog.dismiss();
                // プロフィール情報の取得成功
                JSONObject jsonObject = jsonResultModel.resultMap;
                if (jsonObject != null) {
                    // 各ユーザーのユーザープロパティ設定の有無を取得
                    boolean hasUserPropertyAndCategorySettings = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "hasUserPropertyAndCategorySettings"));

                    // The server answer is saved, so the next first load skips this check once
                    // settings exist.
                    GZPreferenceManager.sharedManager().setUserPropertyAndCategorySettings(hasUserPropertyAndCategorySettings);

                    if (hasUserPropertyAndCategorySettings == false) {
                        RecommendSettingsDialogFragment recommendSettingsDialogFragment = RecommendSettingsDialogFragment.newInstance(true);
                        recommendSettingsDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                fetchLaunch();
                                fetchNotificationNum();
                                fetchBanner();
                            }
                        });
                        recommendSettingsDialogFragment.show(getFragmentManager(), null);
                    } else {
                        fetchLaunch();
                        fetchNotificationNum();
                        fetchBanner();
                    }
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                progressDialog.dismiss();
                // プロフィール情報の取得失敗
            }
        });
    }

    /**
     * Requires that no email is stored, or that there is no account info at all, and that at least
     * one content has been created.
     */
    private void showPromptInputEmail() {
        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        boolean hasEmail;
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.emailAddress)) {
            hasEmail = false;
        } else {
            hasEmail = true;
        }

        // メールアドレスを登録していなくて
        if (hasEmail == false) {
            GZFlagManager flagManager = GZFlagManager.sharedInstance();
            // コンテンツを1つでも作成したことがあり、一度も表示していないなら表示する
            if (flagManager.isCreatedContents()
                    && flagManager.isShownPromptInputEmail() == false) {
                // The flag is set before the dialog is displayed, so ignoring or cancelling it
                // still counts as shown and the prompt appears at most once.
                flagManager.setShownPromptInputEmail(true);
                final GZBaseActivity activity = (GZBaseActivity) getActivity();
                AlertDialog alertDialog = GZAlertDialogUtil.createInputEmailConfirm(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button opens the account screen, where the email
                                // can be entered.
                                activity.openContent(new AccountFragment());
                            }
                        });
                alertDialog.show();
            }
        }
    }

    /**
     * Removes the banner header from the list for the life of this view; a recreated view adds it
     * again in onCreateView.
     */
    final void invisibleBannerView() {
        PullToRefreshListView feedListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_dash_board_feed_list_view);
        feedListView.getRefreshableView().removeHeaderView(bannerView);
    }

    /**
     * Runs only for the Japan locale. The clipboard text must pass isEnglishText and differ,
     * ignoring case, from lastActedClipItem; it is then translated and offered as a notification,
     * with a null translation when the request fails.
     */
    private void processClipBoardData() {
        if (!Locale.getDefault().equals(Locale.JAPAN)) {
            return;
        }
        final String clipBoardItem = GZClipBoardUtil.getClipBoardData(getActivity());
        if (!EditCardListFragment.isEnglishText(clipBoardItem) || clipBoardItem.equalsIgnoreCase(lastActedClipItem)) {
            return;
        }
        // Set before the request, so a push-quiz notification arriving meanwhile is not shown over
        // it.
        visibleActionableNotificationView = true;
        new DictionaryLogic().translate(this, clipBoardItem, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(jsonResultModel.resultMap, "bean");
                String translatedWord = GZJSONObjectUtil.getString(jsonObject, "result");
                showClipItemNotificationView(clipBoardItem, translatedWord);
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                showClipItemNotificationView(clipBoardItem, null);
            }
        });
    }

    /**
     * The action opens the card list editor prefilled with the text and its translation. Both the
     * action and the close record the text in lastActedClipItem, so it is not offered again.
     */
    final void showClipItemNotificationView(final String clipBoardItem, final String translatedWord) {
        showActionableNotificationView(
                getString(R.string.dash_board_add_detected_clip_item, clipBoardItem),
                getString(R.string.dash_board_add_link_to_clip_item),
                R.color.clip_item_notification_background_color,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastActedClipItem = clipBoardItem;
                        visibleActionableNotificationView = false;
                        // Hidden immediately, without the out animation used when the notification
                        // is closed.
                        getView().findViewById(R.id.actionable_notification_view_container).setVisibility(View.GONE);
                        Intent intent = EditCardListActivity.newIntent(clipBoardItem, translatedWord, getActivity());
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastActedClipItem = clipBoardItem;
                    }
                }
        );
    }

    /**
     * One container serves both notifications. A tap on the container itself closes it: it calls
     * cancelClickListener if one is given, then slides out and hides the view when the animation
     * ends. The button runs buttonClickListener, which must hide the container itself if needed.
     * backgroundColor is a color resource id, not a color value.
     */
    final void showActionableNotificationView(String message, String actionButtonText, int backgroundColor, View.OnClickListener buttonClickListener, final View.OnClickListener cancelClickListener) {
        final View actionableNotificationView = getView().findViewById(R.id.actionable_notification_view_container);
        actionableNotificationView.setBackgroundColor(getResources().getColor(backgroundColor));
        actionableNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }

                final View actionableNotificationView = getView().findViewById(R.id.actionable_notification_view_container);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.actionable_notification_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleared only after the out animation ends, so the push-quiz notification
                        // is held back until the container has fully left.
                        visibleActionableNotificationView = false;
                        actionableNotificationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                actionableNotificationView.startAnimation(animation);
            }
        });
        ((TextView) actionableNotificationView.findViewById(R.id.actionable_notification_view_message)).setText(message);
        Button actionableNotificationViewButton = (Button) getView().findViewById(R.id.actionable_notification_view_button);
        actionableNotificationViewButton.setText(actionButtonText);
        actionableNotificationViewButton.setOnClickListener(buttonClickListener);

        // 通知UIの表示アニメーションを実行する
        actionableNotificationView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.actionable_notification_in);
        actionableNotificationView.startAnimation(animation);
    }

    /**
     * Period buttons set the chart's period and reload with margin 0; the previous and next
     * buttons pass their num as the margin for the current period. The response redraws the chart
     * through configureChartView.
     */
    ChartView.ChartViewCallback chartViewCallback = new ChartView.ChartViewCallback() {
        @Override
        public void dailyButtonClicked() {

            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_DATE);

            //デイリーボタンをクリックした際の設定を入れる
            DashBoardFragment.this.fetchProfileChartData(0, mChartView.getChartPeriodType());
        }

        @Override
        public void weeklyButtonClicked() {

            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_WEEK);

            //ウィークリーボタンをクリックした際の設定を入れる
            DashBoardFragment.this.fetchProfileChartData(0, mChartView.getChartPeriodType());
        }

        @Override
        public void monthlyButtonClicked() {

            mChartView.setChartPeriodType(ChartView.ChartPeriodType.CHART_PERIOD_TYPE_MONTH);

            //マンスリーボタンをクリックした際の設定を入れる
            DashBoardFragment.this.fetchProfileChartData(0, mChartView.getChartPeriodType());
        }

        @Override
        public void dateRangePrevClicked(int num) {

            //前ボタンをクリックした際の設定を入れる
            DashBoardFragment.this.fetchProfileChartData(num, mChartView.getChartPeriodType());
        }

        @Override
        public void dateRangeNext(int num) {

            //次ボタンをクリックした際の設定を入れる
            DashBoardFragment.this.fetchProfileChartData(num, mChartView.getChartPeriodType());
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Loads more only when no request is running, the list has items, the last response
            // reported a next page, and the network is reachable.
            if(loadingFlag == false && totalItemCount != 0 && existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // Example: 23 rows in total, with the first visible row at 15 and 8 rows visible,
                // means the last row is on screen, so page currentPageNo + 1 is requested;
                // loadingFlag then stops repeat requests while scrolling continues.
                if((totalItemCount == (firstVisibleItem + visibleItemCount))) {
                    // 最後のitemまで到達したとき
                    fetchFriendFeed(currentPageNo + 1);
                }
            }
        }
    };

    /**
     * webUrl wins when both are set; customUrl is used only when webUrl is empty, and a banner
     * with neither does nothing. The tap is tracked with the URL actually used.
     */
    private BannerView.BannerViewCallback bannerViewCallback = new BannerView.BannerViewCallback() {
        @Override
        public void bannerClicked(BannerModel bannerModel) {
            if (bannerModel != null) {
                MainActivity activity = (MainActivity) getActivity();

                if (!TextUtils.isEmpty(bannerModel.webUrl)) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.HOME_BANNER_TAP,
                            new GZJSONObjectUtil.Builder().put("URL", bannerModel.webUrl).build());
                    activity.handleRequestUrl(bannerModel.webUrl);
                } else if (!TextUtils.isEmpty(bannerModel.customUrl)) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.HOME_BANNER_TAP,
                            new GZJSONObjectUtil.Builder().put("URL", bannerModel.customUrl).build());
                    activity.handleCustomUrl(bannerModel.customUrl, true);
                }
            }
        }
    };

    /**
     * Like actions change the feed items in place, so the list only needs a redraw.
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

    /**
     * Static nested class that holds the fragment explicitly. It records the closed banner version
     * without ever lowering it, then removes the banner header. Example: stored 3 and shown 4
     * saves 4, so configureBannerView will not show version 4 again; stored 5 and shown 4 keeps 5.
     */
    static class BannerCloseButtonOnClickListener implements View.OnClickListener {
        final DashBoardFragment fragment;

        BannerCloseButtonOnClickListener(DashBoardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // クリックガード
            if (!GZClickEventUtil.isClickEvent()) {
                return;
            }
            GZPreferenceManager pm = GZPreferenceManager.sharedManager();
            Long bannerVersionNo = fragment.bannerView.getVersionNo();
            if (bannerVersionNo != null) {
                Long savedBannerVersionNo = pm.getDashBoardBannerClosedVersionNo();
                if (bannerVersionNo > savedBannerVersionNo) {
                    pm.setDashBoardBannerClosedVersionNo(bannerVersionNo);
                }
            }
            fragment.invisibleBannerView();
        }
    }

    /**
     * Opens goal settings through the host activity after the same click guard; like the banner
     * listener, it keeps an explicit fragment reference.
     */
    static class GoalSettingsButtonOnClickListener implements View.OnClickListener {
        final DashBoardFragment fragment;

        GoalSettingsButtonOnClickListener(DashBoardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // クリックガード
            if (!GZClickEventUtil.isClickEvent()) {
                return;
            }
            ((GZBaseActivity)fragment.getActivity()).pushContent(new GoalSettingsFragment());
        }
    }
}
