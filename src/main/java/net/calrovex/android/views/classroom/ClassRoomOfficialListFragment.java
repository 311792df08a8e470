/*
 * Shows a paged list of official class rooms in a pull-to-refresh list and opens a detail fragment
 * when a row is tapped. onActivityCreated builds the list, a pager footer and the listeners, then
 * either requests page 0 or re-shows rows already held in dataList. fetchClassRoomOfficialList is
 * the single entry for loading: scrolling to the end asks for the next page and pulling asks for
 * page 0 again. Its callback updates the paging state, dataList, the footer, the empty message and
 * the coach mark. currentPageNo, existsNextPage, loadingFlag, dataList, footerView and
 * noGroupsMessage are not declared here and come from the base class; onDestroyView cancels the
 * pending request and resets loadingFlag.
 */
package net.calrovex.android.views.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomListLogic;
import net.calrovex.android.logic.classroom.ClassRoomListLogicModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialListAdapter;
import net.calrovex.android.views.classroom.base.AbstractClassRoomOfficialListFragment;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

public class ClassRoomOfficialListFragment extends AbstractClassRoomOfficialListFragment {
    /**
     * Decides when to ask for the next page; the three guards below stop requests while one is
     * running, while the list has no rows, or once the last page was reported.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll fires many times per gesture, so without this check each event at the
            // bottom would try to start another request.
            if (loadingFlag) {
                return;
            }
            if (totalItemCount == 0) {
                return;
            }
            if (!existsNextPage) {
                return;
            }
            // load the next page once the last item becomes visible
            boolean loadMore = (totalItemCount == firstVisibleItem + visibleItemCount);
            // Offline, no page is requested, so repeated scroll events do not stack alerts.
            if (loadMore && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // Example: with currentPageNo 2 the request is for page 3; currentPageNo itself
                // only changes when the callback reports the page back.
                Integer nextPageNo = currentPageNo + 1 ;
                fetchClassRoomOfficialList(nextPageNo);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListFragment onCreate Start");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paging state is reset only when the fragment instance is created, not each time its view
        // is rebuilt.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        GZLog.d("ClassRoomOfficialListFragment onCreate End");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListFragment onCreateView Start");
        View rootView = inflater.inflate(R.layout.fragment_classroom_official_list, container, false);
        GZLog.d("ClassRoomOfficialListFragment onCreateView End");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListFragment onActivityCreated Start");
        super.onActivityCreated(savedInstanceState);
        boolean firstLoad = false;
        // dataList survives onDestroyView, so when the view is recreated the kept rows are shown
        // again without a request; only a null list counts as the first load.
        if (dataList == null) {
            firstLoad = true;
            dataList = new ArrayList<ClassRoomModel>();
        }
        noGroupsMessage = (TextView) getView().findViewById(R.id.classroom_official__list_message);
        PullToRefreshListView gzListView = (PullToRefreshListView) getView().findViewById(R.id.classroom_official__list);

        // A new footer is built for every new view, because the old one belonged to the destroyed
        // ListView.
        footerView = new GZListPagerView(getActivity(), null);
        ListView listview = gzListView.getRefreshableView();
        // The footer is added with null data and not selectable. FOOTER_VIEW_TAG is what
        // visibleFooter uses to find it.
        listview.addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);
        gzListView.setOnScrollListener(scrollListener);

        gzListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 is requested again. Its rows replace the old ones when it arrives.
                fetchClassRoomOfficialList(0);
            }
        });
        
        gzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ListView listView = (ListView) parent;
                // Rows without data, such as the footer added with null data, give null here and
                // are ignored.
                ClassRoomModel groupModel = (ClassRoomModel) listView.getItemAtPosition(position);
                if (groupModel == null) {
                    GZLog.d("item is null");
                    return;
                }
                GZLog.d("item:" + groupModel.classTitle);
                ClassRoomOfficialDetailFragment fragment = ClassRoomOfficialDetailFragment.newInstance(groupModel.classRoomId);
                fragment.setCallback(classRoomOfficialDetailFragmentCallback);
                ((GZBaseActivity) getActivity()).pushContent(fragment);
            }
        });
        
        // The adapter is given the same dataList instance, so later appends to dataList only need
        // notifyDataSetChanged to appear.
        ClassRoomOfficialListAdapter adapter = new ClassRoomOfficialListAdapter(getActivity(), 0, dataList, true);
        adapter.fragment = this;
        gzListView.setAdapter(adapter);
        if (firstLoad) {
            fetchClassRoomOfficialList(0);
        }
        else {
            // On a rebuilt view the footer and empty message are restored from the kept state
            // instead of a new request.
            if (!existsNextPage) {
                invisibleFooter();
            }
            if (dataList.size() == 0) {
                noGroupsMessage.setVisibility(View.VISIBLE);
            }
            else {
                noGroupsMessage.setVisibility(View.GONE);
            }
        }
        // The layout's loading view is hidden at once; fetchClassRoomOfficialList shows the
        // activity's progress dialog instead.
        getView().findViewById(R.id.loading).setVisibility(View.GONE);
        GZLog.d("ClassRoomOfficialListFragment onActivityCreated End");
    }
    
    @Override
    public void onDestroyView() {
        GZLog.d("ClassRoomOfficialListFragment onDestroyView Start");
        super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // A cancelled request never calls back, so the flag is cleared here.
        loadingFlag = false;
        GZBaseActivity activity = (GZBaseActivity) getActivity();
        // Closes a progress dialog that a cancelled request would otherwise leave open.
        activity.dismissProgressDialog();
        GZLog.d("ClassRoomOfficialListFragment onDestroyView End");
    }
    
    /**
     * Loads one page and merges it into the list. Offline, it shows the no-network alert and ends
     * the pull-to-refresh indicator so a pull does not stay spinning. For page 0 the footer is put
     * back first, because reaching the last page may have removed it. This happens before the
     * loadingFlag check, so it runs even while another request is in flight. loadingFlag then
     * allows only one request at a time.
     */
    protected void fetchClassRoomOfficialList(Integer pageNo) {
        GZReachabilityManager reachabilityManager = GZReachabilityManager.sharedManager();
        if(reachabilityManager.isReachable(getActivity()) == false) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            ((PullToRefreshListView) getView().findViewById(R.id.classroom_official__list)).onRefreshComplete();
            return;
        }
        
        if (pageNo == 0) {
            visibleFooter();
        }
        
        if (loadingFlag) {
            return;
        }
        loadingFlag = true;
        
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        ClassRoomListLogic logic = new ClassRoomListLogic();
        logic.fetchClassRoomOfficialList(this, pageNo, new ClassRoomListLogicModel.ClassRoomListLogicModelCallback() {
            
            @Override
            public void showCallback(ArrayList<ClassRoomModel> pagerList,
                    Integer pageno, Boolean existsNext) {
                loadingFlag = false;
                // currentPageNo takes the page number reported by the callback, while the clearing
                // below tests the pageNo that was requested.
                currentPageNo = pageno;
                existsNextPage = existsNext;
                if (pagerList == null){
                    // A null list leaves dataList and the empty message unchanged; only the
                    // footer, refresh indicator and dialog are reset.
                    invisibleFooter();
                    ((PullToRefreshListView) getView().findViewById(R.id.classroom_official__list)).onRefreshComplete();
                    activity.dismissProgressDialog();
                } else {
                    if (!existsNextPage) {
                        invisibleFooter();
                    }
                    // Pages are appended. A request for page 0 clears dataList first, so it
                    // replaces the old contents.
                    if (pageNo == 0) {
                        dataList.clear();
                    }
                    for (ClassRoomModel group : pagerList) {
                        dataList.add(group);
                    }
                    if (dataList.size() == 0) {
                        noGroupsMessage.setVisibility(View.VISIBLE);
                    }
                    else {
                        noGroupsMessage.setVisibility(View.GONE);
                    }
                    PullToRefreshListView gzListView = (PullToRefreshListView) getView().findViewById(R.id.classroom_official__list);
                    gzListView.onRefreshComplete();
                    ListView listView = gzListView.getRefreshableView();
                    // A ListView with a footer wraps its adapter, so the
                    // ClassRoomOfficialListAdapter is reached through getWrappedAdapter.
                    WrapperListAdapter wadapter = (WrapperListAdapter)listView.getAdapter();
                    ClassRoomOfficialListAdapter adapter = (ClassRoomOfficialListAdapter)wadapter.getWrappedAdapter();
                    adapter.notifyDataSetChanged();
                    activity.dismissProgressDialog();
                    
                    // show the coach mark while no listed class room has been joined
                    boolean didJoin = false;
                    for (ClassRoomModel groupModel : dataList) {
                        if (groupModel.isJoined) {
                            didJoin = true;
                        }
                    }
                    // The check covers the whole accumulated list after every page. Example: three
                    // rooms with none joined start the coach mark; one joined room or an empty
                    // list does not.
                    if (!didJoin && dataList.size() > 0) {
                        showMachoMarkTab1();
                    }
                }
            }
        });
        
    }
    
    protected void invisibleFooter() {
        PullToRefreshListView gzListView = (PullToRefreshListView) getView().findViewById(R.id.classroom_official__list);
        ListView listView = gzListView.getRefreshableView();
        // Used when no further page exists, so the pager footer stops showing at the end of the
        // list.
        listView.removeFooterView(footerView);
    }
    
    protected void visibleFooter() {
        PullToRefreshListView gzListView = (PullToRefreshListView) getView().findViewById(R.id.classroom_official__list);
        // Re-adds the footer only if no view has FOOTER_VIEW_TAG, so it is not attached twice.
        if (gzListView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            ListView listView = gzListView.getRefreshableView();
            listView.addFooterView(footerView, null, false);
        }
    }

    /**
     * Starts MachoMarkTextActivity with one labeled point, text macho_mark_17 anchored at its
     * right top, stored in the intent under the key given to putLabeledPoints.
     */
    final void showMachoMarkTab1(){
        ArrayList<MachoMarkLabeledPoint> labeledPointList = new ArrayList<MachoMarkLabeledPoint>();
        labeledPointList.add(new MachoMarkLabeledPoint(getActivity(), 0.97f, 0.28f, getString(R.string.macho_mark_17), LabelAnchor.RIGHT_TOP));
        Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
        MachoMarkTextIntents.putLabeledPoints(intent, "ClassRoomOffcialListTab-1", labeledPointList);
        startActivity(intent);
    }    
}
