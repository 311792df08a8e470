/*
 * Shows the members of one class room in a multi-choice, pull-to-refresh list and removes the
 * checked ones from it. fetch requests one page at a time and appends it to memberModels, which
 * the ProfileListAdapter shows. currentPageNo, existsNextPage and loadingFlag are shared by fetch,
 * the scroll listener and the refresh listener; they decide when the next page is asked for and
 * keep two requests from running at once. A footer stays under the list while more pages may
 * follow and is removed once the server reports none. Choosing the leave menu item and confirming
 * sends the checked members' ids to removeMembers, then returns to the caller whether the
 * signed-in member was among them and finishes the activity.
 */
package net.calrovex.android.views.classroom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassMemberModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.profile.adapter.ProfileListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @access public
 * @name ClassRoomEditMemberFragment
 * @category Fragment
 * @title メンバー編集画面
 */
public class ClassRoomEditMemberFragment extends Fragment {
    /**
     * Set from the arguments in onCreate and passed unchanged to every fetch and to removeMembers.
     */
    private Long classRoomId;
    /**
     * Backing list of the adapter: fetch appends each page here and a pull-to-refresh clears it,
     * so it holds the loaded pages in request order.
     */
    public ArrayList<MemberModel> memberModels;
    /**
     * Page number the server last reported; the scroll listener asks for this plus one.
     */
    Integer currentPageNo;
    /**
     * Parsed from the last reply; while false the scroll listener asks for no more pages.
     */
    Boolean existsNextPage;
    /**
     * True from the moment a request is sent until its success or failure callback runs; fetch
     * sends nothing while it is set.
     */
    Boolean loadingFlag;

    /**
     * Tag put on the footer so visibleFooter can tell whether it is still attached.
     */
    private static final int FOOTER_VIEW_TAG = 1;
    private static final String FETCH_CONTENT_TYPE_MEMBER = "members";
    private GZListPagerView footerView;

    /**
     * classRoomId must be non-null, because putLong unboxes it.
     */
    static public ClassRoomEditMemberFragment newInstance(Long classRoomId) {
        ClassRoomEditMemberFragment fragment = new ClassRoomEditMemberFragment();
        Bundle args = new Bundle();
        args.putLong("classRoomId", classRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassRoomEditMemberFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        
        Bundle args = getArguments();
        if (args != null) {
            // getLong gives 0 when the key is absent; with no arguments at all the id stays null.
            this.classRoomId = args.getLong("classRoomId");
         }
        // Needed so onCreateOptionsMenu is called and the leave item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_room_edit_member, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        GZGAIManager.sendAppView(GZGAIManager.Screen.EDIT_GROUP_MEMBERS);

        // Created before the adapter so that the adapter and fetch share this same list.
        memberModels = new ArrayList<MemberModel>();

        //ListView初期化
        PullToRefreshListView listView =
                    (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list);

        //フッターセット
        footerView = new GZListPagerView(getActivity(), null);
        //add as a footer
        ListView actualListView = listView.getRefreshableView();
        // Added with no data and as not selectable, so a tap on the footer does not toggle a
        // check.
        actualListView.addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        listView.setOnScrollListener(scrollListener);

        //プルリフレッシュリスナ
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-to-refresh starts again from page 0. The list is cleared first so page
                    // 0 does not get appended after the old rows. Offline or while a page loads,
                    // fetch sends nothing, so the rows are kept and the refresh ends.
                    if (GZReachabilityManager.sharedManager().isReachable(getActivity()) && !loadingFlag) {
                        memberModels.clear();
                        ((ProfileListAdapter)((WrapperListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    } else {
                        refreshView.onRefreshComplete();
                    }
                    fetch(0, true);
                }
        });

        // Multiple choice lets the user check several rows; leaveThisClass reads the checked
        // positions from this ListView.
        actualListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Keeps row children from taking focus, so a tap reaches the list and toggles the row's
        // check state.
        actualListView.setItemsCanFocus(false);

        ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), memberModels, ProfileListAdapter.ViewType.CLICKABLE);
        listView.setAdapter(adapter);
        
        // The first page is loaded with the progress dialog shown.
        fetch(0, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_class_room_edit_member, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_class_room_edit_member_leave) {
            // Nothing is removed until the user confirms in the dialog; only then does the
            // listener run leaveThisClass.
            GZAlertDialogUtil.createClassRoomDeleteMemberConfirm(getActivity(), new DialogInterface.OnClickListener(){
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    leaveThisClass();
                }
            }).show();

            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Loads one page of members and appends it to memberModels. Offline it shows the no-network
     * dialog and returns before touching the footer or the flag. The footer is put back first,
     * even when a request is already running and this call sends nothing. useHUD is true for the
     * first load and for refresh and false for scroll paging, so only the former show the progress
     * dialog.
     */
    final void fetch(Integer pageNo, final boolean useHUD) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        visibleFooter();

        if (!loadingFlag) {
            loadingFlag = true;
            final GZBaseActivity activity = (GZBaseActivity)getActivity();
            if (useHUD)
                activity.showProgressDialog();
            // Asks for the "members" content of classRoomId at pageNo, with this fragment as the
            // requester.
            new ClassRoomLogic().fetchPagingContents(this, FETCH_CONTENT_TYPE_MEMBER, classRoomId, pageNo, new GZDataAccessBaseModel.Callback() {
                @Override
                public void apiAccessSuccessCallback(GZJsonResultModel result) {
                    GZLog.d("apiAccessSuccessCallback");

                    // Cleared before parsing, so a later scroll or refresh can fetch even if the
                    // code below throws.
                    loadingFlag = false;
                    // HUDを閉じる
                    if (useHUD)
                        activity.dismissProgressDialog();

                    JSONObject resultMap = result.resultMap;
                    if (resultMap != null) {
                        JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
                        for (int i = 0; i < beans.length(); i++) {
                            // Each bean is a class-member record; only its member model is kept
                            // for the list.
                            ClassMemberModel classMember = ClassMemberModel.initWithJSONObject(beans.optJSONObject(i));
                            memberModels.add(classMember.memberModel);
                        }
                        
                        currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
                        // existsNextPage arrives as a string and is turned into a Boolean here.
                        // Example: a reply with currentPageNo 2 and existsNextPage false stores
                        // page 2, removes the footer and stops further scroll fetches.
                        existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
                        if (!existsNextPage)
                            invisibleFooter();

                        PullToRefreshListView listView =
                                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list);

                        //更新をリリース
                        listView.onRefreshComplete();

                        // The ListView hands back its header/footer wrapper, so the
                        // ProfileListAdapter is reached through getWrappedAdapter before it is
                        // told the data changed.
                        WrapperListAdapter wrapperListAdapter = ((WrapperListAdapter)listView.getRefreshableView().getAdapter());
                        ((ProfileListAdapter)wrapperListAdapter.getWrappedAdapter()).notifyDataSetChanged();
                    }
                    else {
                        // A reply without a result map is taken as the end of the list: the footer
                        // goes and the rows already shown stay.
                        invisibleFooter();
                    }
                }

                @Override
                public void apiAccessFailedCallback(GZJsonResultModel result) {
                    GZLog.d("apiAccessFailedCallback");
                    // Clearing the flag lets a later scroll or refresh retry; the rows already
                    // loaded stay as they are.
                    loadingFlag = false;
                    if (useHUD)
                        activity.dismissProgressDialog();
                    ((PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list)).onRefreshComplete();
                }
            });
        }
    }
    
    /**
     * Removes the checked members from the class room; the progress dialog stays up until
     * removeMembers calls back.
     */
    final void leaveThisClass() {
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.showProgressDialog();

        final List<Long> memberIds = new ArrayList<Long>();
        PullToRefreshListView listView =
                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list);
        // Keys are list positions, the same ones getItemAtPosition takes, so any header rows do
        // not shift the lookup. The array can hold false entries for rows that were unchecked,
        // hence the valueAt test.
        SparseBooleanArray checked = listView.getRefreshableView().getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                memberIds.add(((MemberModel)listView.getRefreshableView().getItemAtPosition(checked.keyAt(i))).memberId);
            }
        }
        
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");

                // HUD Close
                activity.dismissProgressDialog();

                // Each removed id is compared with the signed-in member's id and one match is
                // enough. Example: removing ids 7 and 12 while the stored id is 12 gives leaveMe
                // true.
                Long myId = GZPreferenceManager.sharedManager().getMemberId();
                Boolean leaveMe = false;
                for (Long memberId : memberIds) {
                    if (myId.longValue() == memberId.longValue()) {
                        leaveMe = true;
                        break;
                    }
                }
                
                // 自分が削除対象に含まれるかを呼び出し元に返す
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("leaveMe", leaveMe);
                intent.putExtras(bundle);
                // The caller gets RESULT_OK with the leaveMe extra and this screen closes; the
                // list is not reloaded here.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                
                // HUD Close
                activity.dismissProgressDialog();

                //エラーメッセージ
                if (!TextUtils.isEmpty(result.message))
                    GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
            }
        };

        // Called after memberIds is filled, and the callback reads that same final list. With
        // nothing checked an empty list is sent.
        new ClassRoomEditLogic().removeMembers(this, classRoomId, memberIds, callback);
    }
    
    /**
     * Fetches the next page when the end of the list, footer included, comes into view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(
            AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

            // Skips while a request runs or before the list has any rows, so a burst of scroll
            // events sends one request.
            if (loadingFlag || totalItemCount == 0)
                return;
            
            // The end is reached when the first visible index plus the visible count equals the
            // total, which counts header and footer rows. Example: first 5, visible 10, total 15
            // fetches currentPageNo + 1; with total 16 nothing happens.
            if (existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())
                    && totalItemCount == firstVisibleItem + visibleItemCount) {
                fetch(currentPageNo + 1, false);
            }
        }
    };

    /**
     * Removes the footer from the inner ListView once the server reports no further pages or sends
     * no result.
     */
    protected void invisibleFooter() {
        PullToRefreshListView listView =
                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list);
        ListView actualListView = listView.getRefreshableView();
        actualListView.removeFooterView(footerView);
    }

    protected void visibleFooter() {
        PullToRefreshListView listView =
                (PullToRefreshListView)getView().findViewById(R.id.fragment_class_room_edit_member_list);

        //add as a footer
        ListView actualListView = listView.getRefreshableView();
        // Adds the footer only when no view carrying FOOTER_VIEW_TAG is found, so repeated calls
        // do not add a second one.
        if(actualListView.findViewWithTag(FOOTER_VIEW_TAG) == null)
            actualListView.addFooterView(footerView, null, false);
    }
}
