/*
 * Lists the official communities the member has joined, page by page, in a pull-to-refresh list,
 * and opens a community's detail screen on tap. fetchClassRoomOfficialList requests a page,
 * appends the returned rooms to dataList, which the ClassRoomOfficialListAdapter shows, and
 * updates currentPageNo and existsNextPage. The scroll listener asks for the next page when the
 * list end is reached, and pull-to-refresh clears dataList and starts again from page 0.
 * loadingFlag keeps one request in flight at a time and is cleared by the callback or when the
 * view is destroyed. A tagged footer stays below the rows while more pages may follow, and a
 * message shows when no rooms are loaded.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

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

/**
 * @access public
 * @name ClassRoomJoinOfficialListFragment
 * @category Fragment
 * @title 参加公式コミュニティリスト画面
 */
public class ClassRoomJoinOfficialListFragment extends AbstractClassRoomOfficialListFragment {
    /**
     * @type onCreate
     * @method onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GZLog.d("ClassRoomJoinOfficialListFragment onCreate Start");
        
        super.onCreate(savedInstanceState);

        // Lets this fragment add items to the options menu.
        this.setHasOptionsMenu(true);

        // Paging state starts fresh for each new fragment instance; a dataList kept from an
        // earlier view of the same instance is handled in onActivityCreated.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;

        GZLog.d("ClassRoomJoinOfficialListFragment onCreate End");
    }

    /**
     * @type onCreateView
     * @method onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GZLog.d("ClassRoomJoinOfficialListFragment onCreateView Start");

        View view = inflater.inflate(R.layout.fragment_class_room_official_list, container, false);

        GZLog.d("ClassRoomJoinOfficialListFragment onCreateView End");

        return view;
    }

    /**
     * @type onActivityCreated
     * @method onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GZLog.d("ClassRoomJoinOfficialListFragment onActivityCreated Start");

        super.onActivityCreated(savedInstanceState);

        // dataList outlives a rebuilt view of this same instance, so only a null list means
        // nothing has been loaded yet.
        boolean firsttime = false;
        if (dataList == null) {
            dataList = new ArrayList<ClassRoomModel>();
            firsttime = true;
        }

        description = (TextView)getView().findViewById(R.id.fragment_class_room_official_list_description);
        // The description text is always hidden on this list.
        description.setVisibility(View.GONE);

        noGroupsMessage = (TextView)getView().findViewById(R.id.fragment_class_room_official_list_no_groups_message);

        //ListView初期化
        final PullToRefreshListView listView =
                    (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_official_list);

        //フッターセット
        footerView = new GZListPagerView(getActivity(), null);
        //add as a footer
        ListView actualListView = listView.getRefreshableView();
        // Each new view gets a new footer; the earlier one belonged to the destroyed view.
        actualListView.addFooterView(footerView, null, false);
        // visibleFooter looks for this tag.
        footerView.setTag(FOOTER_VIEW_TAG);

        listView.setOnScrollListener(scrollListener);

        //プルリフレッシュリスナ
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // While a request runs or when offline, the refresh just ends and the current
                    // rows stay; the no-network dialog shows only when being offline is the cause,
                    // not a running load.
                    if (loadingFlag || !GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                        if (!loadingFlag) {
                            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
                        }
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Rows are cleared and the adapter told before page 0 is asked for, so the new
                    // first page does not land after the old rows.
                    dataList.clear();
                    ((ClassRoomOfficialListAdapter)((WrapperListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    fetchClassRoomOfficialList(0);
                }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a model, such as the footer with its null data, give null here and
                // are only logged.
                ClassRoomModel item = (ClassRoomModel)((ListView)parent).getItemAtPosition(position);
                if (item == null) {
                    GZLog.d("item is null");
                } else {
                    GZLog.d("item:" + item.classTitle);

                    ClassRoomOfficialDetailFragment fragment = ClassRoomOfficialDetailFragment.newInstance(item.classRoomId);
                    // The detail screen gets the shared callback before it is pushed.
                    fragment.setCallback(classRoomOfficialDetailFragmentCallback);
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                }
            }
        });

        // The adapter is given dataList itself, so appends and clears made in this fragment show
        // after notifyDataSetChanged.
        ClassRoomOfficialListAdapter adapter = new ClassRoomOfficialListAdapter(getActivity(), 0, dataList, false);
        listView.setAdapter(adapter);

        // A new list loads page 0; a kept list is shown as it is, with only the footer and the
        // empty message brought in line with the stored state.
        if (firsttime) {
            fetchClassRoomOfficialList(0);
        }
        else {
            // The new footer was just added, so it is taken off again when the last page had
            // already been reached.
            if (!existsNextPage) {
                invisibleFooter();
            }

            if (dataList.size() == 0) {
                noGroupsMessage.setVisibility(View.VISIBLE);
            } else {
                noGroupsMessage.setVisibility(View.GONE);
            }
        }

        GZLog.d("ClassRoomJoinOfficialListFragment onActivityCreated End");
    }

    @Override
    public void onDestroyView() {
        GZLog.d("ClassRoomJoinOfficialListFragment onDestroyView Start");

        super.onDestroyView();

        //タスクを止める
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // A cancelled request never calls back, so the flag is cleared here.
        loadingFlag = false;

        // HUDを閉じる
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        // Closed here because the request that opened it was just cancelled and cannot close it.
        activity.dismissProgressDialog();

        GZLog.d("ClassRoomJoinOfficialListFragment onDestroyView End");
    }

    /**
     * @type Protected_Method
     * @method fetchClassRoomOfficialList
     * 参加中の公式コミュニティを取得
     */
    protected void fetchClassRoomOfficialList(Integer pageNo) {
        // Offline, the no-network dialog shows and nothing else changes, including the footer and
        // loadingFlag.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        // Only a fresh start from page 0 restores a footer that an earlier last page removed;
        // later pages leave the footer as it is.
        if (pageNo == 0) {
            visibleFooter();
        }

        if (!loadingFlag) {
            // Set before the request is sent; only showCallback clears it, or onDestroyView when
            // the request is cancelled.
            loadingFlag = true;

            final GZBaseActivity activity = (GZBaseActivity)getActivity();
            // HUDを表示
            activity.showProgressDialog();
            // The HUD shows for every page, scroll paging included.
            new ClassRoomListLogic().fetchClassRoomJoinOfficialList(this, pageNo, new ClassRoomListLogicModel.ClassRoomListLogicModelCallback() {
                @Override
                public void showCallback(ArrayList<ClassRoomModel> beans, Integer currentPageNo, Boolean existsNextPage) {
                    loadingFlag = false;
                    // Paging state is taken from the reply before beans is checked, so it is
                    // updated even when beans is null.
                    ClassRoomJoinOfficialListFragment.this.currentPageNo = currentPageNo;
                    ClassRoomJoinOfficialListFragment.this.existsNextPage = existsNextPage;
                    // A null beans list ends the list: footer removed, refresh ended, HUD closed,
                    // while the rows and the empty message are left as they were.
                    if (beans == null) {
                        invisibleFooter();
                        ((PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_official_list)).onRefreshComplete();
                        // HUDを閉じる
                        activity.dismissProgressDialog();
                    } else {
                        if (!existsNextPage)
                            invisibleFooter();

                        for (ClassRoomModel bean : beans) {
                            dataList.add(bean);
                        }

                        // The empty message depends on the whole list, not on this page. Example:
                        // page 0 returning no rooms leaves dataList at 0 and shows the message;
                        // page 1 returning none after 20 rooms keeps it hidden.
                        if (dataList.size() == 0) {
                            noGroupsMessage.setVisibility(View.VISIBLE);
                        } else {
                            noGroupsMessage.setVisibility(View.GONE);
                        }

                        PullToRefreshListView adapterView =
                                    (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_official_list);

                        //更新をリリース
                        adapterView.onRefreshComplete();

                        // The adapter is reached through the header/footer wrapper the ListView
                        // returns.
                        WrapperListAdapter wrapperListAdapter = ((WrapperListAdapter)adapterView.getRefreshableView().getAdapter());
                        ((ClassRoomOfficialListAdapter)wrapperListAdapter.getWrappedAdapter()).notifyDataSetChanged();

                        // HUDを閉じる
                        activity.dismissProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Called when existsNextPage is false or beans is null.
     */
    protected void invisibleFooter() {
        PullToRefreshListView listView =
                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_official_list);
        ListView actualListView = listView.getRefreshableView();
        actualListView.removeFooterView(footerView);
    }

    protected void visibleFooter() {
        PullToRefreshListView listView =
                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_official_list);

        //add as a footer
        ListView actualListView = listView.getRefreshableView();
        // Adds the footer only if no view tagged FOOTER_VIEW_TAG is found, so repeated page-0
        // loads do not add a second one.
        if(actualListView.findViewWithTag(FOOTER_VIEW_TAG) == null)
            actualListView.addFooterView(footerView, null, false);
    }

    /**
     * @access private
     * @type Private_Field
     * @name scrollListener
     * @desable OnScrollListener 画面スクロールを監視する
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(
            AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

            // Does nothing while a load runs or before any rows exist.
            if (loadingFlag || totalItemCount == 0)
                return;

            // Fires when the last item is visible: first visible index plus visible count equals
            // the total, header and footer rows included. Example: 3 + 8 = 11 with 11 items asks
            // for currentPageNo + 1.
            if (existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())
                    && totalItemCount == firstVisibleItem + visibleItemCount) {
                fetchClassRoomOfficialList(currentPageNo + 1);
            }
        }
    };
}
