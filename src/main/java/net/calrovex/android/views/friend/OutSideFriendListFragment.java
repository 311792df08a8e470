/*
 * Shows a paged, pull-to-refreshable list of members in one of two modes: the friends of the
 * member in memberId, or, when isLikeList is set, the members who liked the feed in memberFeedId.
 * Page 0 is requested when the view is set up, unless the "noLoadOnCreate" argument is set.
 * Scrolling to the end asks for the next page, and pulling to refresh clears the rows and starts
 * again from page 0. One shared callback appends each response to dataList, which backs the
 * adapter. parseResult records currentPageNo and existsNextPage from the response, and loadingFlag
 * keeps more than one request from running at a time. A footer view shows that more rows may come
 * and is removed once paging ends.
 */
package net.calrovex.android.views.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.friend.adapter.FriendListAdapter;
import net.calrovex.android.views.profile.ProfileTopFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutSideFriendListFragment extends Fragment {
    private Long memberId;
    private Long memberFeedId;
    private Boolean isLikeList;
    /**
     * Rows backing the list adapter. They are appended per page and cleared only by
     * refreshListView.
     */
    ArrayList<FriendListAdapter.FriendListRow> dataList;
    /**
     * Page number last reported by the server. The next scroll load asks for this value plus one.
     */
    Integer currentPageNo;
    /**
     * Starts false, so scroll loading waits until a response reports another page.
     */
    Boolean existsNextPage;
    /**
     * True from sending a request until either callback runs. While it is set, scroll loads and
     * new fetches are skipped.
     */
    boolean loadingFlag;
    TextView noFriendMessage;
    /**
     * Tag set on the footer so visibleFooter can tell whether it is still attached before adding
     * it again.
     */
    private static final int FOOTER_VIEW_TAG = 1;
    private GZListPagerView footerView;

    /**
     * Friends mode. isLikeList is absent from these arguments, so onCreate falls back to false.
     */
    public static OutSideFriendListFragment newInstance(Long memberId) {
        OutSideFriendListFragment fragment = new OutSideFriendListFragment();

        Bundle args = new Bundle();
        args.putSerializable("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Likes mode for one feed entry. Passing false or null for isLikeList selects friends mode
     * with no memberId.
     */
    public static OutSideFriendListFragment newInstance(Boolean isLikeList, Long memberFeedId) {
        OutSideFriendListFragment fragment = new OutSideFriendListFragment();

        Bundle args = new Bundle();
        args.putSerializable("isLikeList", isLikeList);
        args.putSerializable("memberFeedId", memberFeedId);
        fragment.setArguments(args);
        return fragment;
    }

    public OutSideFriendListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paging and loading state is reset on each creation, before the arguments are read.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        isLikeList = false;

        Bundle args = getArguments();
        if (args != null) {
            memberId = (Long) args.getSerializable("memberId");
            memberFeedId = (Long) args.getSerializable("memberFeedId");
            isLikeList = (Boolean) args.getSerializable("isLikeList");

        }
        // getSerializable returns null when the key is absent, as with the memberId-only factory,
        // so null is mapped to friends mode.
        if (isLikeList == null) {
            isLikeList = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_out_side_friend_list, container, false);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page once the last row is visible. Scroll events during a load are
            // ignored, and so are events while the list has no rows or the network is unreachable.
            if (!loadingFlag && totalItemCount != 0 && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // For example, with 15 total items, first visible 10 and 5 visible, 10 + 5 = 15
                // and the next page is requested.
                if (existsNextPage && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    fetchFriendList(currentPageNo + 1);
                }
            }
        }
    };

    private GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
        @Override
        public void apiAccessSuccessCallback(GZJsonResultModel result) {
            // Cleared first so the next scroll or refresh can start a request even if processing
            // below returns early.
            loadingFlag = false;
            //ロードし終わったら読み込み完了を通知
            ((PullToRefreshListView)getView().findViewById(R.id.listView)).onRefreshComplete();

            ArrayList<MemberModel> memberList = parseResult(result);
            // Null only when the response had no result map. The footer is removed and the
            // existing rows stay as they are.
            if (memberList == null) {
                //結果が取得できなければフッタを表示しない
                invisibleFooter();
                return;
            }
            //ページングされていなければフッタを表示しない。
            if (!existsNextPage) {
                invisibleFooter();
            }
            for (MemberModel memberModel: memberList) {
                FriendListAdapter.FriendListRow row = new FriendListAdapter.FriendListRow(memberModel, new OnFriendAndFriendRequestItemClickListener());
                dataList.add(row);
            }

            // Adding a footer makes the ListView wrap the adapter, so the wrapper is unwrapped to
            // reach the FriendListAdapter built over dataList.
            FriendListAdapter wrapper = (FriendListAdapter)((WrapperListAdapter)((PullToRefreshListView)getView().findViewById(R.id.listView)).getRefreshableView().getAdapter()).getWrappedAdapter();

            // The empty message depends on all rows, so a later empty page does not show it when
            // earlier pages had rows.
            if (dataList.isEmpty()) {
                noFriendMessage.setVisibility(View.VISIBLE);
            } else {
                noFriendMessage.setVisibility(View.GONE);
            }

            wrapper.notifyDataSetChanged();
        }

        @Override
        public void apiAccessFailedCallback(GZJsonResultModel result) {
            // Failure leaves rows, footer and paging state unchanged. The flag is cleared so
            // scrolling or refresh can try again.
            loadingFlag = false;
            //ロードし完了したら読み込み完了を発行
            ((PullToRefreshListView) getView().findViewById(R.id.listView)).onRefreshComplete();

            String errMsg = result.message;
            if (!TextUtils.isEmpty(errMsg)) {
                GZAlertDialogUtil.createErrorMessage(getActivity(), errMsg).show();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new list is created whenever the view is set up, and the adapter built below is given
        // this list.
        dataList = new ArrayList<FriendListAdapter.FriendListRow>();
        noFriendMessage = ((TextView)getView().findViewById(R.id.noFriendMessage));
        noFriendMessage.setText(isLikeList ? R.string.tl_no_like_members : R.string.mypage_no_friends);

        //リスト初期化処理
        PullToRefreshListView listView = (PullToRefreshListView) getView().findViewById(R.id.listView);

        //フッターのセット
        footerView = new GZListPagerView(getActivity(), null);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        //スクロール時のリスナをセット
        listView.setOnScrollListener(scrollListener);

        //引っ張って更新時の処理をセット
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshListView();
            }
        });

        //アイテムクリック時の処理をセット
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row carries its own click listener, and the list-level click only forwards
                // to it.
                FriendListAdapter.FriendListRow row = (FriendListAdapter.FriendListRow)((ListView)adapterView).getItemAtPosition(i);
                row.onItemClickListener.onItemClick(adapterView, view, i, l);
            }
        });

        //アダプタのセット
        listView.setAdapter(new FriendListAdapter(getActivity(), 0, dataList));

        //処理手動実行(データリストのクリアは行わない)
        boolean fetchFlag = true;
        Bundle args = getArguments();
        if (args != null) {
            // The flag is removed after one use, so a later setup of the view does load page 0.
            fetchFlag = !args.getBoolean("noLoadOnCreate");
            args.remove("noLoadOnCreate");
        }
        if (fetchFlag) {
            fetchFriendList(0);
        }

        //フレンドリクエストの数をリセット
        GZApplication.getApplication().unreadfriendRequestNum = 0;
        ((MainActivity)getActivity()).notifyDataChangeDrawer();
    }

    protected void fetchFriendList(Integer pageNo) {

        // When offline, a dialog is shown and nothing else changes. The loading flag stays clear,
        // so a later call can retry.
        boolean available = GZReachabilityManager.sharedManager().isReachable(getActivity());

        if (!available) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        // A page 0 load puts back the footer that an earlier last page may have removed.
        if (pageNo == 0) {
            visibleFooter();
        }

        // A call made while another request runs is dropped, not queued.
        if(!loadingFlag) {
            loadingFlag = true;
            MemberListLogic logic = new MemberListLogic();
            if (isLikeList) {
                logic.selectFriendListLike(this, memberFeedId, pageNo, callback);
            } else {
                logic.selectFriendMembersOfUser(this, memberId, pageNo, callback);
            }
        }
    }

    /**
     * Returns null only when the result map is missing, and an empty list when it has no "beans"
     * array. In that case currentPageNo and existsNextPage keep their earlier values.
     */
    final ArrayList<MemberModel> parseResult(final GZJsonResultModel result) {

        final JSONObject resultMap = result.resultMap;
        if (resultMap == null) {
            return null;
        }

        ArrayList<MemberModel> memberList = new ArrayList<>();
        JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
        if (beans == null) {
            return memberList;
        }

        for (int i = 0; i < beans.length(); i++) {
            JSONObject bean = beans.optJSONObject(i);
            MemberModel memberModel = MemberModel.initWithWebBean(bean);
            memberList.add(memberModel);
        }

        // For example, a response with currentPageNo 2 and existsNextPage "true" makes the next
        // scroll load ask for page 3.
        currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
        existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
        return memberList;
    }

    //フッターを非表示
    protected void invisibleFooter() {
        //フッタを外す
        ((PullToRefreshListView)getView().findViewById(R.id.listView)).getRefreshableView().removeFooterView(footerView);
    }

    //フッタを表示
    protected void visibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.listView);
        // Checking by tag avoids attaching the same footer twice when several page 0 loads run in
        // a row.
        if (listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    /**
     * Opens the profile of the tapped member; the host must be a GZBaseActivity.
     */
    class OnFriendAndFriendRequestItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView)parent;
            FriendListAdapter.FriendListRow row = (FriendListAdapter.FriendListRow)listView.getItemAtPosition(position);

            MemberModel model = row.memberModel;
            // Rows without a member model are only logged and do nothing.
            if (model == null) {
                GZLog.d("item is null");
                return;
            }

            ProfileTopFragment fragment = ProfileTopFragment.newInstance(model.memberId);
            ((GZBaseActivity)getActivity()).pushContent(fragment);
        }
    }

    /**
     * While a load runs or offline, the refresh only ends. Otherwise the rows are cleared, and the
     * list told, before fetching so that page 0 replaces the list instead of being appended to it.
     */
    final void refreshListView() {
        // Every early exit still calls onRefreshComplete, so the pull-to-refresh spinner never
        // stays stuck.
        if (loadingFlag || !GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            ((PullToRefreshListView) getView().findViewById(R.id.listView)).onRefreshComplete();
            // A refresh made during a load just ends quietly; only the offline case shows a
            // dialog.
            if (!loadingFlag) {
                GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            }
            return;
        }
        dataList.clear();
        ((FriendListAdapter) ((WrapperListAdapter) ((PullToRefreshListView) getView().findViewById(R.id.listView)).getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        fetchFriendList(0);
    }
}
