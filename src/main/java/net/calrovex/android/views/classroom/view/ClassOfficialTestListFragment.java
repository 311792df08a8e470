/*
 * Shows official class tests grouped under their classrooms in a pull-to-refresh list that loads
 * more pages on scroll. fetchTests is the only loader. Page 0 reloads everything, and reaching the
 * bottom asks for currentPageNo + 1 while the last response said another page exists.
 * classRoomModels is shared with the section adapter, so loading fills it and then notifies the
 * adapter. loadingFlag keeps at most one request running. After each successful load,
 * showMachoMarkTab2 may open a one-time coach-mark screen, and tapping a test row pushes its
 * detail fragment.
 */
package net.calrovex.android.views.classroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomTestLogic;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;
import net.calrovex.android.views.classroom.adapter.ClassOfficialTestSectionListAdapter;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassOfficialTestListFragment extends Fragment {

    protected static final int FOOTER_VIEW_TAG = 2;

    protected PullToRefreshListView pullToRefreshListView;
    protected ClassOfficialTestSectionListAdapter sectionListAdapter;

    protected ArrayList<ClassRoomModel> classRoomModels;

    /**
     * Both are copied from the last successful response. onScroll uses them to decide whether to
     * load more and which page number to ask for.
     */
    protected Integer currentPageNo;
    protected Boolean existsNextPage;

    /**
     * Guards against overlapping requests. It is set when a request starts and cleared in both the
     * success and failure callbacks, and in onDestroyView, which cancels the request.
     */
    protected boolean loadingFlag;

    /**
     * Starts false in onCreate. Only while it is true does showMachoMarkTab2 consider showing the
     * coach mark.
     */
    public boolean canUseRefreshCoachMark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        // Builds the list only if none exists yet, so the adapter and fetchTests always work on a
        // non-null list.
        if(classRoomModels == null) {
            classRoomModels = new ArrayList<ClassRoomModel>();
        }
        canUseRefreshCoachMark = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cardset_mine_list_fragment, null, false);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
        // The adapter gets the same list object, so clearing or adding to classRoomModels followed
        // by notifyDataSetChanged updates the rows.
        sectionListAdapter = new ClassOfficialTestSectionListAdapter(getActivity(), classRoomModels);

        pullToRefreshListView.setAdapter(sectionListAdapter);
        pullToRefreshListView.setOnScrollListener(createOnScrollListener());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline or while a page loads, fetchTests sends nothing, so the rows are kept and
                // the refresh ends.
                if (GZReachabilityManager.sharedManager().isReachable(getActivity()) && !loadingFlag) {
                    classRoomModels.clear();
                    sectionListAdapter.notifyDataSetChanged();
                } else {
                    refreshView.onRefreshComplete();
                }
                // Called in both branches. When offline, fetchTests shows the no-network dialog
                // instead of loading.
                fetchTests(0);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is lowered by one before the lookup. findDataModel returns either a
                // ClassRoomModel section header or a test item, and anything that is not a header
                // is treated as a ClassTestModel and opens its detail by classTestId.
                Object item = sectionListAdapter.findDataModel(position -1);
                if(!(item instanceof ClassRoomModel)) {
                    ClassTestModel model = (ClassTestModel)item;
                    ClassRoomOfficialTestDetailFragment nextFragment = ClassRoomOfficialTestDetailFragment.newInstance(model.classTestId);
                    ((GZBaseActivity)getActivity()).pushContent(nextFragment);
                }
            }
        });
        // Every new view starts with a full reload from page 0.
        fetchTests(0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending select request and closes the progress dialog that fetchTests opened,
        // because the list this view belongs to is going away.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
        ((GZBaseActivity)getActivity()).dismissProgressDialog();
    }

    private AbsListView.OnScrollListener createOnScrollListener() {
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when idle and online, when the list has rows, and when the last
                // response reported another page. A zero total is skipped so the empty initial
                // layout does not fetch.
                if(!loadingFlag && totalItemCount != 0 && existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                    // Fires when the last row is visible. For example, with totalItemCount 20,
                    // firstVisibleItem 12 and visibleItemCount 8, we get 12 + 8 = 20, so page
                    // currentPageNo + 1 is requested.
                    if(totalItemCount == (firstVisibleItem + visibleItemCount)) {
                        fetchTests(currentPageNo + 1);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * page is 0 for a full reload and currentPageNo + 1 when appending. Offline, only the
     * no-network dialog appears and loadingFlag is left unchanged.
     */
    protected void fetchTests(Integer page) {
        if (!GZReachabilityManager.sharedManager().isReachable(this.getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
        } else {
            // Page 0 means a full reload, so the current rows are dropped first. While a page
            // loads, nothing is sent, so the rows stay.
            if(page == 0 && !loadingFlag) {
                classRoomModels.clear();
            }

            if (!loadingFlag) {
                loadingFlag = true;
                ((GZBaseActivity)this.getActivity()).showProgressDialog();
                // The fragment itself is passed to the logic along with the page number, and the
                // result comes back through the callback below.
                new ClassRoomTestLogic().fetchListOfficialWithTests(this, page, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                        JSONObject jsonObject = resultModel.resultMap;
                        if (jsonObject != null) {
                            // Page 0 replaces the whole list with its beans, and a later page is
                            // appended to it. A null resultMap leaves the list unchanged.
                            if (page == 0) {
                                classRoomModels.clear();
                            }
                            JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
                            // Each entry in the "beans" array becomes one ClassRoomModel, added in
                            // response order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ClassRoomModel classRoomModel = ClassRoomModel.initWithJSONObject(jsonArray.optJSONObject(i));
                                classRoomModels.add(classRoomModel);
                            }
                        }
                        // The page number and next-page flag from the response set up the next
                        // scroll load. existsNextPage arrives as a string and is parsed by
                        // GZBooleanUtil.
                        currentPageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
                        existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "existsNextPage"));
                        if (!existsNextPage) {
                        }
                        loadingFlag = false;
                        ((GZBaseActivity)getActivity()).dismissProgressDialog();
                        // Ends the pull-to-refresh indicator, then tells the adapter to redraw
                        // from the updated shared list.
                        pullToRefreshListView.onRefreshComplete();
                        sectionListAdapter.notifyDataSetChanged();
                        pullToRefreshListView.invalidate();

                        // Runs after every successful load, so the coach-mark check sees the rows
                        // that were just loaded.
                        showMachoMarkTab2();
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        // On failure the rows and the paging state stay as they were, so a later
                        // pull or scroll can try again once loadingFlag is cleared.
                        loadingFlag = false;
                        ((GZBaseActivity)getActivity()).dismissProgressDialog();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
            }
        }
    }

    /**
     * Runs only while canUseRefreshCoachMark is true and finishedOffcialListTabsTutorial2 returns
     * false. setFinishedCardsetListTabsTutorial2(true) is called before the rows are checked, so
     * it is set even when no mark is shown.
     */
    public void showMachoMarkTab2() {
        if(canUseRefreshCoachMark) {
            TutorialStatusManager manager = TutorialStatusManager.sharedInstance();
            if(manager.finishedOffcialListTabsTutorial2() == true) {
            } else {
                manager.setFinishedCardsetListTabsTutorial2(true);
                boolean existMyCardset = false;
                // The break leaves only the inner loop. The outer loop keeps going, but once
                // existMyCardset is true it never goes back to false.
                for(ClassRoomModel classRoomModel: classRoomModels) {
                    for(ClassTestModel test: classRoomModel.classTestWebBeans) {
                        if(test.entryAlready == true) {
                            existMyCardset = true;
                            break;
                        }
                    }
                }
                // The label is shown only when the list has at least one classroom and no test has
                // entryAlready. For example, two classrooms whose tests are all not entered lead
                // to the activity starting with one label at (0.97, 0.3), anchored right-top.
                if(existMyCardset == false && classRoomModels.size() > 0) {
                    ArrayList<MachoMarkLabeledPoint> labeledPoints = new ArrayList<MachoMarkLabeledPoint>();
                    labeledPoints.add(new MachoMarkLabeledPoint(getActivity(), 0.97f, 0.3f, getString(R.string.macho_mark_classroom_official_tabs_2), LabelAnchor.RIGHT_TOP));

                    Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
                    // The labeled points are put on the intent under the key
                    // "ClassRoomOffcialListTab-1" for MachoMarkTextActivity to read.
                    MachoMarkTextIntents.putLabeledPoints(intent, "ClassRoomOffcialListTab-1", labeledPoints);
                    startActivity(intent);
                }
            }
        }
    }

}
