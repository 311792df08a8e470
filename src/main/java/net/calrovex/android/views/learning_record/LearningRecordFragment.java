/*
 * Shows a member's learning record as a pull-to-refresh list of four row objects in a fixed order:
 * profile, daily-goal circle graph, graph, and mastered totals. onCreate builds the rows with zero
 * values and fills the profile from stored preferences. onActivityCreated attaches
 * LearningRecordViewAdapter and starts the first fetch, and each pull gesture fetches again. A
 * successful fetch overwrites the row objects in place, notifies the adapter, and may launch a
 * one-time tutorial overlay. Tapping a row can open the profile chart or the mastered-set list.
 */
package net.calrovex.android.views.learning_record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.learning_record.MasterNumsLogic;
import net.calrovex.android.logic.learning_record.MasterNumsModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.masteredset.MasteredSetListFragment;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.settings.PushQuizSettingsFragment;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

public class LearningRecordFragment extends Fragment {

    /**
     * Read from preferences in onCreate, then passed to the adapter and to the fragments opened by
     * row taps.
     */
    Long memberId;
    /**
     * Latest parsed server response. It stays null until the first fetch succeeds, so the
     * configure methods that read it run only from the success callback.
     */
    MasterNumsModel masterNumsModel;

    /**
     * Assigned in onActivityCreated. fetchMasterNum uses it to end the refresh animation, so it
     * must be set before any fetch runs.
     */
    PullToRefreshListView listView;
    private LearningRecordViewAdapter adapter;
    /**
     * The adapter renders these row objects by index, and the tap handler's positions depend on
     * this order.
     */
    private ArrayList<Object> items;

    private ProfileListItem profileListItem;
    private CircleGraphListItem circleGraphListItem;
    private GraphListItem graphListItem;
    private MasterViewListItem masterViewListItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the settings menu does not
        // appear.
        setHasOptionsMenu(true);

        GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_RECORD);
        GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_RECORD_PV);

        items = new ArrayList<>();

        profileListItem = new ProfileListItem();

        circleGraphListItem = new CircleGraphListItem();
        // Sets placeholder zeros so the row's string getters can be called before any data arrives
        // without throwing.
        circleGraphListItem.setDailyMasterTargetType("MST");
        circleGraphListItem.setDailyMasterTargetCardNum(0);
        circleGraphListItem.setCurrentDailyMasteredCardNum(0);
        circleGraphListItem.setCurrentDailyCheckedCardNum(0);
        circleGraphListItem.setCurrentDailyFlippedCardNum(0);

        graphListItem = new GraphListItem();

        masterViewListItem = new MasterViewListItem();
        masterViewListItem.setTotalTime(0);
        masterViewListItem.setTotalMasterCardsNum(0);
        masterViewListItem.setTotalMasterCardSetsNum(0);

        // The order of these four adds fixes the row order, which both the adapter and
        // onItemClickListener depend on.
        items.add(profileListItem);
        items.add(circleGraphListItem);
        items.add(graphListItem);
        items.add(masterViewListItem);

        memberId = GZPreferenceManager.sharedManager().getMemberId();

        // The profile row comes only from stored preferences, so fetches never change it.
        configureProfileCell();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learning_record, parent, false);
        // This is a local variable; the field of the same name is looked up again from the same id
        // in onActivityCreated.
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.learning_record_list);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchMasterNum();
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (PullToRefreshListView) getView().findViewById(R.id.learning_record_list);
        adapter = new LearningRecordViewAdapter(this, getActivity(), items, memberId);
        listView.setAdapter(adapter);
        // Fetched once the list and adapter exist. From onCreate the request would go out while the
        // fragment being replaced still has its view, and its onDestroyView cancels it.
        fetchMasterNum();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates menu_setting through the activity's inflater, not the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_setting, menu);
    }

    // メニューの項目が選択されたときに呼ばれるメソッド
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the push quiz settings item is handled here; it pushes that settings screen. Every
        // other item goes to the superclass.
        if (item.getItemId() == R.id.menu_pushquiz_setting) {
            ((GZBaseActivity) getActivity()).pushContent(new PushQuizSettingsFragment());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    final void fetchMasterNum() {
        // When offline, the error dialog is shown and the refresh spinner is stopped, and no
        // request is made.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            listView.onRefreshComplete();
        }else {
            new MasterNumsLogic().selectMasterNums(this, new GZDataAccessBaseModel.Callback() {
                @Override
                public void apiAccessSuccessCallback(GZJsonResultModel result) {
                    // The refresh animation is ended first in both outcomes, so the pull gesture
                    // never stays stuck.
                    listView.onRefreshComplete();
                    // Replaces the previous model. The three configure calls below read this new
                    // value.
                    masterNumsModel = MasterNumsModel.initWithJSONObject(result.resultMap);

                    configureCircleGraphCell();
                    configureGraphCell();
                    configureMasterNumsCell();

                    // Runs after the rows are updated, on every successful fetch, but the tutorial
                    // flag limits it to a single display.
                    showMachoMark();
                }

                @Override
                public void apiAccessFailedCallback(GZJsonResultModel result) {
                    // On failure the rows keep their previous values, which are zeros before any
                    // success.
                    listView.onRefreshComplete();
                }
            });
        }
    }

    private void configureProfileCell() {
        profileListItem.setUserIconImageUrl(GZPreferenceManager.sharedManager().getIconUrl());
        profileListItem.setUserName(GZPreferenceManager.sharedManager().getNickName());
    }

    final void configureCircleGraphCell() {
        // Stores the raw code; CircleGraphListItem turns it into 0, 1 or 2 when the adapter asks
        // for it.
        circleGraphListItem.setDailyMasterTargetType(masterNumsModel.dailyTargetTypeCd);
        circleGraphListItem.setDailyMasterTargetCardNum(masterNumsModel.dailyMasterTargetCardNum);
        circleGraphListItem.setCurrentDailyMasteredCardNum(masterNumsModel.currentDailyMasteredCardNum);
        circleGraphListItem.setCurrentDailyCheckedCardNum(masterNumsModel.currentDailyCheckedCardNum);
        circleGraphListItem.setCurrentDailyFlippedCardNum(masterNumsModel.currentDailyFlippedCardNum);

        // The rows are changed in place rather than replaced, so the adapter must be told to
        // redraw them.
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    /**
     * No-op: the graph row carries no data, so nothing is copied into it.
     */
    final void configureGraphCell() {
    }

    final void configureMasterNumsCell() {
        masterViewListItem.setTotalTime(masterNumsModel.learningTime);
        masterViewListItem.setTotalMasterCardsNum(masterNumsModel.totalMasteredCardNum);
        masterViewListItem.setTotalMasterCardSetsNum(masterNumsModel.masteredCardSetNum);

        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    // 学習記録画面のチュートリアルを一度だけ表示する
    final void showMachoMark() {

        TutorialStatusManager manager = TutorialStatusManager.sharedInstance();
        // The flag is stored before the overlay launches, so a later pull-to-refresh success will
        // not show it again.
        if (manager.finishedLearningRecordTutorial() == false) {

            manager.setFinishedLearningRecordTutorial(true);

            ArrayList<MachoMarkLabeledPoint> labeledPoints = new ArrayList<>();

            // Two labeled points, each with its label text and anchor, are collected for the
            // overlay activity.
            MachoMarkLabeledPoint labeledPointRightTop1 = new MachoMarkLabeledPoint(getActivity()
                    , 0.970f
                    , 0.091f
                    , getString(R.string.coach_mark_my_stats_set_goal)
                    , LabelAnchor.RIGHT_TOP);
            labeledPoints.add(labeledPointRightTop1);


            MachoMarkLabeledPoint labeledPointMiddleTop = new MachoMarkLabeledPoint(getActivity()
                    , 0.250f
                    , 0.850f
                    , getString(R.string.coach_mark_my_stats_track_progress)
                    , LabelAnchor.MIDDLE_TOP);
            labeledPoints.add(labeledPointMiddleTop);

            Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
            // The points travel in the intent under the key "LearningRecordFragment" to
            // MachoMarkTextActivity.
            MachoMarkTextIntents.putLabeledPoints(intent, "LearningRecordFragment", labeledPoints);
            startActivity(intent);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are compared raw, so reordering items would change which row opens which
            // screen. Only positions 1 and 4 react; taps on other positions do nothing.
            switch (position) {
                case 1:
                    // Opens the member's profile in its chart view type.
                    ProfileTopFragment fragment = ProfileTopFragment.newInstance(memberId, ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_CHART);
                    ((GZBaseActivity) getActivity()).pushContent(fragment);
                    break;
                case 4:
                    // Opens the list of card sets this member has mastered.
                    MasteredSetListFragment masteredSetListFragment = MasteredSetListFragment.newInstance(memberId);
                    ((GZBaseActivity)getActivity()).pushContent(masteredSetListFragment);
                    break;
            }
        }
    };

}
