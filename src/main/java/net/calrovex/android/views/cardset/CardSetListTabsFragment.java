/*
 * Shows the user's card sets as three swipeable tabs, opens on the tab passed in its arguments,
 * and reports each page view to both analytics services. Once the activity exists it either checks
 * the user's settings with the server, possibly through a settings dialog, or goes straight to
 * fetching launch data, the notification count and banners. The banner reply triggers the first
 * tutorial overlay, and onResume shows the second one only after the first has been marked done.
 * The same setup may also show a two-stage rating dialog, an email-registration prompt and a
 * slide-in push-quiz bar, each gated by preference or singleton flags so it does not repeat.
 */
package net.calrovex.android.views.cardset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.dashboard_panel.BannerLogic;
import net.calrovex.android.logic.dashboard_panel.BannerLogicModel;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.logic.launch.LaunchLogic;
import net.calrovex.android.logic.notification.NotificationLogic;
import net.calrovex.android.logic.notification.NotificationNumLogicModel;
import net.calrovex.android.logic.review.ReviewLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.sign_in.SignInLogic;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment;
import net.calrovex.android.views.cardset.myset.MySetTopCreatedListFragment;
import net.calrovex.android.views.cardset.myset.MySetTopLearningListFragment;
import net.calrovex.android.views.cardset.myset.MySetTopTestListFragment;
import net.calrovex.android.views.dashboard.BannerView;
import net.calrovex.android.views.edit_cardset.EditCardListActivity;
import net.calrovex.android.views.feedback.FeedbackActivity;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.android.views.settings.AccountFragment;
import net.calrovex.android.views.settings.RecommendSettingsDialogFragment;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment.AbstractCardSetListFragmentCallback;
import net.calrovex.machoui.indicator.TitlePageIndicator;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

public class CardSetListTabsFragment extends Fragment implements AbstractCardSetListFragmentCallback {

    /**
     * Request code passed when the card-set editor is started, both from the menu item and from
     * createSetButtonTapped.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Minimum learning count before the rating dialog may appear; the check uses >=, so a count of
     * exactly 20 already qualifies.
     */
    private static final int rateCount = 20;
    /**
     * The rating dialog while it is showing. Every closing path sets it back to null, so
     * onDestroyView only dismisses a dialog that is still open.
     */
    AlertDialog rateAlertDialog;
    private AlertDialog.Builder alertDialog;
    private ScrollView alertDialogScroll;
    /**
     * Kept as a field so the first-stage button handlers can swap the message when the dialog
     * moves to its review or feedback stage.
     */
    TextView alertDialogMessage;
    BannerView bannerView;
    /**
     * Last banner list received from fetchBanner. configureBannerView does nothing until both this
     * and bannerVersionNo are set.
     */
    ArrayList<BannerModel> bannerModels;
    Long bannerVersionNo;
    /**
     * Assigned by PagerAdapter.getItem when it builds position 0, and stays null until then. The
     * settings dialog's dismiss handler uses it to reload the learning tab.
     */
    MySetTopLearningListFragment fragmentTab1;
    /**
     * Checked before the push-quiz bar is shown, and cleared when the bar's slide-out animation
     * ends.
     */
    boolean visibleActionableNotificationView;
    /**
     * Static, so it outlives this fragment instance: once the user closes the push-quiz bar, later
     * notification refreshes in the same process skip the bar.
     */
    static boolean canceledPushQuizNotification;
    GZPreferenceManager pm;
    /**
     * Stores the starting tab under "tabType" in the fragment arguments, so it survives
     * re-creation; onActivityCreated reads it back through getTabTypeFromArguments.
     */
    public static CardSetListTabsFragment newInstance(CardSetListTabType tabType) {
        CardSetListTabsFragment fragment = new CardSetListTabsFragment();

        // 引数をセット
        Bundle args = new Bundle();
        args.putSerializable("tabType", tabType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the learning screen once per fragment creation. setHasOptionsMenu is needed for
        // onCreateOptionsMenu to be called at all.
        GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_set_list_tabs, container, false);

        // お知らせView
        bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
        // The banner starts hidden; only configureBannerView makes it visible, once a version
        // newer than the last closed one has arrived.
        bannerView.setCallback(bannerViewCallback);
        bannerView.setCloseButtonOnClickListener(new BannerCloseButtonOnClickListener(this));
        bannerView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        // Using the child fragment manager keeps the tab pages owned by this fragment rather than
        // by the activity.
        viewPager.setAdapter(new PagerAdapter(this, getChildFragmentManager()));
        TitlePageIndicator headerIndicator = (TitlePageIndicator) getView().findViewById(R.id.indicator);
        headerIndicator.setViewPager(viewPager);
        headerIndicator.setOnPageChangeListener(onPageChangeListener);

        // Pages follow enum ordinal order, so CREATED_TAB (ordinal 1) opens the second page and a
        // missing argument opens the first. The starting page is tracked explicitly here; later
        // page changes are tracked by onPageChangeListener.
        int position = 0;
        CardSetListTabType tabType = getTabTypeFromArguments();
        if (tabType != null) {
            position = tabType.ordinal();
        }
        viewPager.setCurrentItem(position);
        gaiSendAppViewAndMixpanelTrack(position);

        pm = GZPreferenceManager.sharedManager();
        // If the local flag says settings are incomplete, the server check runs first and the
        // three fetches happen only after it; otherwise they start at once.
        if (!pm.hasUserPropertyAndCategorySettings()) {
            showUserPropertySettingsDialogIfNeeded();
        } else {
            fetchLaunch();
            fetchNotificationNum();
            fetchBanner();
        }


        // rate dialog
        if (pm.getLearningCount() >= rateCount && pm.getRateVisibleFlg()) {
            GZLog.d("4085 studyapp DashBoardFragment alertDialog Start.");
            alertDialog = new AlertDialog.Builder(getActivity());

            alertDialogScroll    = new ScrollView(getActivity());
            alertDialogScroll.setPadding(10, 0, 10, 0);
            alertDialogScroll.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
            alertDialogMessage = new TextView(getActivity());
            if (Build.VERSION.SDK_INT < 14) {
                alertDialogMessage.setTextColor(Color.parseColor("white"));
            }
            alertDialogMessage.setTextSize(15);
            alertDialogMessage.setPadding(5, 10, 5, 10);
            alertDialogMessage.setText(R.string.common_rate_dialog_message);
            alertDialogScroll.addView(alertDialogMessage);

            alertDialog.setView(alertDialogScroll);
            // The buttons get null listeners here and real ones after show(). Listeners set
            // directly on the Button do not auto-dismiss the dialog, which lets the same dialog
            // change into its second stage.
            alertDialog.setNegativeButton(R.string.common_rate_close, null);
            alertDialog.setPositiveButton(R.string.common_rate_review, null);
            // getButton only returns the buttons after show(), so the dialog must be shown before
            // they are fetched below.
            rateAlertDialog = alertDialog.show();

            // ポジティブ・ネガティブボタン表示
            final Button positive_bt = rateAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // ポジティブ・ネガティブボタン表示
            final Button negative_bt = rateAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // リスナーを設定
            // positiveボタンを押したときの処理
            positive_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Review-stage positive: counts a review toward the badge, opens the store URL
                    // built from the review-URL string plus this app's package name, turns the
                    // rate flag off and closes the dialog.
                    rateAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // レビュー回数カウントアップ
                            new ReviewLogic().requestReviewBadge(getActivity(), null);
                            String packageName = getActivity().getPackageName();
                            // レビューページへ
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(getActivity().getText(R.string.common_review_url).toString() + packageName));
                            GZLog.d("4085 studyapp Review URL : " + Uri.parse(getActivity().getText(R.string.common_review_url).toString() + packageName));
                            getActivity().startActivity(intent);
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 studyapp Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });

                    // negativeボタンを押したときの処理
                    negative_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 studyapp Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });

                    // 差し替え
                    positive_bt.setText(R.string.common_rate_review);
                    negative_bt.setText(R.string.common_rate_not_now);
                    alertDialogMessage.setText(R.string.common_rate_review_dialog_message);
                }
            });

            // フィードバック
            negative_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // positiveボタンを押したときの処理
                    rateAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            getActivity().startActivity(intent);
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 studyapp Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });

                    // negativeボタンを押したときの処理
                    negative_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pm.setRateVisibleFlg(false);
                            GZLog.d("4085 studyapp Rate Visible Flg Off.");
                            rateAlertDialog.dismiss();
                            rateAlertDialog = null;
                        }
                    });

                    // 差し替え
                    positive_bt.setText(R.string.common_rate_review);
                    negative_bt.setText(R.string.common_rate_close);
                    alertDialogMessage.setText(R.string.common_rate_feedback_dialog_message);
                }
            });
        }

        // Runs on every activity creation; showPromptInputEmail itself returns early unless the
        // prompt is still due.
        showPromptInputEmail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but shows the second overlay only after showMachoMark1 has marked
        // the first tutorial finished.
        showMachoMark2();
    }

    /**
     * Returns null when no arguments were set; onActivityCreated then falls back to position 0.
     */
    private CardSetListTabType getTabTypeFromArguments() {
        if (getArguments() == null) {
            return null;
        } else {
            return (CardSetListTabType) getArguments().getSerializable("tabType");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.card_set_list_tabs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this menu path sends the CARD_SET_CREATE_TAP event; createSetButtonTapped opens the
        // same editor without tracking.
        if (item.getItemId() == R.id.createSet) {
            GZMixpanelManager.track(GZMixpanelManager.Event.CARD_SET_CREATE_TAP);

            Intent intent = EditCardListActivity.newIntent(getActivity());
            startActivityForResult(intent, REQUEST_CODE);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void createSetButtonTapped() {
        Intent intent = EditCardListActivity.newIntent(getActivity());
        startActivityForResult(intent, REQUEST_CODE);
    }

    ////////////////////
    // life cycle
    ////////////////////
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing here keeps the rating dialog from outliving the fragment's view. The API
        // manager's pending select tasks are then cancelled.
        if (rateAlertDialog != null) {
            rateAlertDialog.dismiss();
            rateAlertDialog = null;
        }

        // 非同期処理を終了
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    ////////////////////
    // pager indicator
    ////////////////////
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            gaiSendAppViewAndMixpanelTrack(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * The position indexes the enum directly, so pager pages and enum constants must stay in the
     * same order; a position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    final void gaiSendAppViewAndMixpanelTrack(int position) {
        final CardSetListTabType tabType = CardSetListTabType.values()[position];
        GZGAIManager.sendAppView(tabType.screen);
        GZMixpanelManager.track(tabType.event);
    }

    ////////////////////
    // UserPropertySettingsDialog
    ////////////////////
    private void showUserPropertySettingsDialogIfNeeded() {
        final GZBaseActivity activity = (GZBaseActivity) getActivity();

        activity.showProgressDialog();
        new SignInLogic().fetchProfileInfo(this, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
                activity.dismissProgressDialog();

                JSONObject map = gzJsonResultModel.resultMap;
                if (map != null) {
                    String value = GZJSONObjectUtil.getString(map, "hasUserPropertyAndCategorySettings");
                    boolean hasSettings = GZBooleanUtil.parseBoolean(value);
                    // The server's answer is saved locally, so a true value lets the next
                    // onActivityCreated skip this check and fetch directly.
                    GZPreferenceManager.sharedManager().setUserPropertyAndCategorySettings(hasSettings);

                    if (!hasSettings) {
                        // Not cancelable, so the three fetches and the first-tab reload only run
                        // through its dismiss listener. fetchCardSet(0) reloads the learning tab
                        // with argument 0.
                        RecommendSettingsDialogFragment fragment = RecommendSettingsDialogFragment.newInstance(true);
                        fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                fetchLaunch();
                                fetchNotificationNum();
                                fetchBanner();
                                fragmentTab1.fetchCardSet(0);

                            }
                        });
                        fragment.setCancelable(false);
                        fragment.show(getFragmentManager(), null);
                    } else {
                        fetchLaunch();
                        fetchNotificationNum();
                        fetchBanner();
                    }
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
                activity.dismissProgressDialog();
            }
        });
    }

    ////////////////////
    // launch
    ////////////////////
    final void fetchLaunch() {

        // Launch
        new LaunchLogic().index(this, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {

                // WEB NORMAL BADGE FLG
                JSONObject badgeMap = GZJSONObjectUtil.getJSONObject(gzJsonResultModel.resultMap, "badgeWebBean");
                if (badgeMap != null) {
                    BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeMap);

                    Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), badgeModel, true, true);
                    startActivity(intent);
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
            }
        });
    }

    ////////////////////
    // banner
    ////////////////////
    final void fetchBanner() {
        BannerLogic bannerLogic = new BannerLogic();
        // The callback stores the list and version only when both are non-null. showMachoMark1
        // runs in every case, so the first tutorial depends only on this callback firing, not on
        // banner data arriving.
        bannerLogic.fetchBanner(this, BannerLogic.BannerType.BANNER_TYPE_TOP, new BannerLogicModel.BannerLogicModelCallback() {
            @Override
            public void showCallback(ArrayList<BannerModel> bannerModelArray,
                                     Long versionNo) {
                if (bannerModelArray != null && versionNo != null) {
                    bannerModels = bannerModelArray;
                    bannerVersionNo = versionNo;
                    configureBannerView();
                }
                showMachoMark1();
            }
        });
    }

    /**
     * Shows the banner only when the server version is greater than the version the user last
     * closed. For example, closed 3 and incoming 4 shows it, while incoming 3 hides it.
     */
    final void configureBannerView() {
        if (bannerModels != null && bannerVersionNo != null) {
            Long closedVersionNo = GZPreferenceManager.sharedManager().getDashBoardBannerClosedVersionNo();
            if (bannerVersionNo > closedVersionNo) {
                bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
                bannerView.configureView(getChildFragmentManager(), getActivity(), bannerModels, bannerVersionNo);
                bannerView.setVisibility(View.VISIBLE);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    final void invisibleBannerView() {
        bannerView.setVisibility(View.GONE);
    }

    /**
     * GZClickEventUtil.isClickEvent filters rapid repeated taps. The stored closed version is only
     * raised, never lowered: with 5 stored and a view version of 4 it stays 5. The banner is
     * hidden either way.
     */
    private class BannerCloseButtonOnClickListener implements View.OnClickListener {
        private final CardSetListTabsFragment tabsFragment;

        BannerCloseButtonOnClickListener(CardSetListTabsFragment fragment) {
            tabsFragment = fragment;
        }

        @Override
        public void onClick(View view) {
            if (GZClickEventUtil.isClickEvent()) {
                // 連打対策
                GZPreferenceManager pm = GZPreferenceManager.sharedManager();

                Long version = tabsFragment.bannerView.getVersionNo();
                if (version != null) {
                    Long closedVersionNo = pm.getDashBoardBannerClosedVersionNo();
                    if (version > closedVersionNo) {
                        pm.setDashBoardBannerClosedVersionNo(version);
                    }
                }

                tabsFragment.invisibleBannerView();
            }
        }
    }

    /**
     * webUrl takes precedence over customUrl; if both are empty, the tap does nothing. The host
     * must be a MainActivity for the URL handling calls.
     */
    private BannerView.BannerViewCallback bannerViewCallback = new BannerView.BannerViewCallback() {
        @Override
        public void bannerClicked(BannerModel model) {
            if (model != null) {
                MainActivity activity = (MainActivity) getActivity();

                if (!TextUtils.isEmpty(model.webUrl)) {
                    // タップイベントをtrackで送信
                    GZMixpanelManager.track(GZMixpanelManager.Event.HOME_BANNER_TAP,
                            new GZJSONObjectUtil.Builder().put("URL", model.webUrl).build());

                    activity.handleRequestUrl(model.webUrl);
                } else if (!TextUtils.isEmpty(model.customUrl)) {
                    // タップイベントをtrackで送信
                    GZMixpanelManager.track(GZMixpanelManager.Event.HOME_BANNER_TAP,
                            new GZJSONObjectUtil.Builder().put("URL", model.customUrl).build());

                    activity.handleCustomUrl(model.customUrl, true);
                }
            }
        }
    };

    ////////////////////
    // machoMarkTextView
    ////////////////////
    final void showMachoMark1() {
        TutorialStatusManager tutorialStatusManager = TutorialStatusManager.sharedInstance();

        if (tutorialStatusManager.finishedCardsetListTabsTutorial1()) {
            // チュートリアル終了
        } else {
            tutorialStatusManager.setFinishedCardsetListTabsTutorial1(true);

            ArrayList<MachoMarkLabeledPoint> labeledPoints = new ArrayList<>();
            {
                final float pointX = 0.25f;
                final float pointY = 0.6f;
                final String labelText = getString(R.string.tutorial_cardsets_tab1);
                final LabelAnchor anchor = LabelAnchor.MIDDLE_TOP;
                final MachoMarkLabeledPoint labeledPoint = new MachoMarkLabeledPoint(getActivity(), pointX, pointY, labelText, anchor);
                labeledPoints.add(labeledPoint);
            }
            Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
            // The labeled points travel to MachoMarkTextActivity inside the intent under this key.
            MachoMarkTextIntents.putLabeledPoints(intent, "MySetTopLearningListFragment-1", labeledPoints);
            startActivity(intent);
        }
    }

    /**
     * Runs only after tutorial 1 is finished, and marks tutorial 2 finished before launching, so
     * it also appears at most once.
     */
    private void showMachoMark2() {
        TutorialStatusManager tutorialStatusManager = TutorialStatusManager.sharedInstance();

        if (tutorialStatusManager.finishedCardsetListTabsTutorial1()) {
            if (tutorialStatusManager.finishedCardsetListTabsTutorial2()) {
                // チュートリアル終了
            } else {
                tutorialStatusManager.setFinishedCardsetListTabsTutorial2(true);

                ArrayList<MachoMarkLabeledPoint> labeledPoints = new ArrayList<>();
                {
                    final float pointX = 0.98f;
                    final float pointY = 0.08f;
                    final String labelText = getString(R.string.tutorial_cardsets_tab2);
                    final LabelAnchor anchor = LabelAnchor.RIGHT_TOP;
                    final MachoMarkLabeledPoint labeledPoint = new MachoMarkLabeledPoint(getActivity(), pointX, pointY, labelText, anchor);
                    labeledPoints.add(labeledPoint);
                }
                Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
                MachoMarkTextIntents.putLabeledPoints(intent, "MySetTopLearningListFragment-2", labeledPoints);
                startActivity(intent);
            }
        }
    }

    ////////////////////
    // メールアドレス入力案内
    ////////////////////
    private void showPromptInputEmail() {
        // メールアドレス登録済みの場合抜ける
        GZAccountInfoManager am = GZAccountInfoManager.sharedInstance();
        AccountModel account = am.accountInfo;
        if (account != null && !TextUtils.isEmpty(account.emailAddress)) {
            return;
        }

        GZFlagManager fm = GZFlagManager.sharedInstance();

        // 一度も暗記シートを作成した事がない場合、またはPR済みの場合、ダイアログ生成しない
        if (!fm.isCreatedContents() || fm.isShownPromptInputEmail()) {
            return;
        }

        fm.setShownPromptInputEmail(true);

        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        // 確認ダイアログ生成
        GZAlertDialogUtil.createInputEmailConfirm(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.openContent(new AccountFragment());
            }
        }).show();
    }

    ////////////////////
    // 通知
    ////////////////////
    final void fetchNotificationNum() {
        new NotificationLogic().refreshNotificationNum(this, new NotificationNumLogicModel.NotificationNumLogicModelCallback() {
            @Override
            public void showCallback(int notificationNum, boolean hasPushQuizLead, String pushQuizLeadText) {

                // Notification Number
                GZApplication.getApplication().notificationNum = notificationNum;
                ((MainActivity) getActivity()).notifyDataChangeDrawer();

                if (!hasPushQuizLead || canceledPushQuizNotification) {
                    return;
                }

                // visible
                if (visibleActionableNotificationView) {
                    return;
                }

                GZMixpanelManager.track(GZMixpanelManager.Event.PUSH_QUIZ_LEAD_BANNER_PV);
                String buttonText = getString(R.string.common_continue);
                showActionableNotificationView(pushQuizLeadText, buttonText, R.color.base_color, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Continue opens the quiz in push-quiz mode inside the host activity.
                        TakeQuizFragment fragment = TakeQuizFragment.newInstanceWithPushQuiz();
                        ((GZBaseActivity) getActivity()).pushContent(fragment);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing sets the static flag, which suppresses the bar on later
                        // refreshes.
                        canceledPushQuizNotification = true;
                    }
                });
            }
        });
    }

    /**
     * backgroundColor is a color resource id and is resolved through getResources, not a color
     * value. Tapping the bar outside its button runs closeListener first, then slides the bar out.
     * The bar is only hidden, and the flag cleared, when the animation ends.
     */
    public void showActionableNotificationView(String text, String buttonText, int backgroundColor, View.OnClickListener buttonListener, final View.OnClickListener closeListener) {
        final View actionableNotificationView = getView().findViewById(R.id.actionable_notification_view);
        actionableNotificationView.setBackgroundColor(getResources().getColor(backgroundColor));
        actionableNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClick(view);
                }

                // The bar is looked up again so the animation-end handler hides the same view that
                // is animating.
                final View v = getView().findViewById(R.id.actionable_notification_view);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        visibleActionableNotificationView = false;
                        v.setVisibility(View.GONE);
                    }
                });
                v.startAnimation(animation);
            }
        });

        // TextView
        TextView textView = (TextView) actionableNotificationView.findViewById(R.id.actionable_notification_view_text);
        textView.setText(text);
        // The action button is found from the fragment's root view rather than from the bar, and
        // gets buttonListener as its only handler.
        Button button = (Button) getView().findViewById(R.id.actionable_notification_view_check);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);

        actionableNotificationView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        actionableNotificationView.startAnimation(animation);
    }

    ////////////////////
    // PagerAdapter
    ////////////////////
    private class PagerAdapter extends FragmentPagerAdapter {
        private final CardSetListTabsFragment tabsFragment;

        public PagerAdapter(CardSetListTabsFragment fragment, FragmentManager fm) {
            super(fm);
            tabsFragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null while the fragment is detached, since instantiation needs the activity
            // as context.
            if (tabsFragment.getActivity() == null) {
                return null;
            } else {
                CardSetListTabType tabType = CardSetListTabType.values()[position];
                Fragment fragment = Fragment.instantiate(tabsFragment.getActivity(), tabType.clazz.getName());
                // The test tab gets a direct parentFragment reference, and every
                // AbstractCardSetListFragment page gets this fragment as its callback.
                if (fragment instanceof MySetTopTestListFragment) {
                    ((MySetTopTestListFragment) fragment).parentFragment = tabsFragment;
                }
                if (fragment instanceof AbstractCardSetListFragment) {
                    ((AbstractCardSetListFragment) fragment).setCallback(tabsFragment);
                }
                // The cast requires LEARNING_TAB to stay first in the enum; any other class at
                // position 0 would throw ClassCastException.
                if (position == 0) {
                    tabsFragment.fragmentTab1 = (MySetTopLearningListFragment) fragment;
                }
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // One page per enum constant, currently three.
            return CardSetListTabType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getString needs an attached fragment, so an empty title is returned while detached.
            if (tabsFragment.getActivity() == null) {
                return "";
            } else {
                return tabsFragment.getString(CardSetListTabType.values()[position].titleResId);
            }
        }

    }

    /**
     * Each constant ties together a tab title, its page class, an analytics screen and a Mixpanel
     * event; its ordinal is its page position.
     */
    public enum CardSetListTabType {
        // インスタンス生成
        LEARNING_TAB(R.string.tab_title_learning, MySetTopLearningListFragment.class, GZGAIManager.Screen.MY_SETS, Event.MY_CARDS_STUDYING_LIST_PV),
        CREATED_TAB(R.string.tab_title_created, MySetTopCreatedListFragment.class, GZGAIManager.Screen.CREATED, Event.MY_CARDS_CREATED_LIST_PV),
        TEST_TAB(R.string.tab_title_test, MySetTopTestListFragment.class, GZGAIManager.Screen.ENTRY_TEST, Event.ENTRY_TEST_LIST_PV);


        public final int titleResId;
        public final Class<? extends Fragment> clazz;
        public final GZGAIManager.Screen screen;
        public final GZMixpanelManager.Event event;

        CardSetListTabType(int titlteId, Class<? extends Fragment> aClass, GZGAIManager.Screen screen, GZMixpanelManager.Event event) {
            this.titleResId = titlteId;
            clazz = aClass;
            this.screen = screen;
            this.event = event;
        }
    }
}
