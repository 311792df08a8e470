/*
 * Shows a paged ranking of friends in a pull-to-refresh list. onActivityCreated wires a pager
 * footer, scroll, refresh and click listeners and an adapter over dataList, then loads page 0.
 * fetchFriendRankingList runs one request at a time, guarded by reachability and loadingFlag. Its
 * success callback parses the response, which updates currentPageNo and existsNextPage and appends
 * rows to dataList before the adapter is notified. Scrolling to the end asks for the next page
 * until the server reports none, and then the footer is removed.
 */
package net.calrovex.android.views.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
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
import net.calrovex.android.logic.friend.FriendRankingLogic;
import net.calrovex.android.logic.friend.model.FriendPokeModel;
import net.calrovex.android.logic.friend.model.FriendRankingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter.FriendRankingRow;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter.FriendRankingRow.RowType;
import net.calrovex.android.views.profile.ProfileTopFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFriendRankingFragment extends Fragment {

    private final static int FOOTER_VIEW_TAG = 1 ;
    private Menu menu ;
    private GZListPagerView footerView ;

    /**
     * Paging state taken from the last parsed response: the scroll listener asks for currentPageNo
     * + 1 only while existsNextPage is true. dataList is the same list the adapter shows.
     * loadingFlag is true from the start of a request until one of its callbacks runs.
     */
    Integer currentPageNo ;
    boolean  existsNextPage ;
    ArrayList<FriendRankingRow> dataList  ;
    boolean loadingFlag ;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) { }
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page once the last row, including the footer added in
            // onActivityCreated, is on screen. It only does so when no load is running, the list
            // is non-empty, the network is reachable and the last response reported a next page.
            if ( ! loadingFlag &&
                    totalItemCount != 0 &&
                    existsNextPage &&
                    GZReachabilityManager.sharedManager().isReachable( getActivity() ) &&
                    totalItemCount == (firstVisibleItem + visibleItemCount)
                    )
            {
                fetchFriendRankingList(currentPageNo +1);
            }
        }
    } ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataList =  new ArrayList<FriendRankingRow>();

        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.FragmentAllRankingListView);

        footerView = new GZListPagerView(getActivity(),null);
        // The footer is added as a non-selectable footer of the inner list, so the scroll
        // listener's totalItemCount includes it. It stays until invisibleFooter removes it, and
        // nothing in this class adds it back, not even a refresh.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        //一覧のスクロール監視
        listView.setOnScrollListener(scrollListener) ;

        //リフレッシュ時の処理
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load runs, or when offline, the pull indicator is closed at once.
                // Otherwise the rows are cleared and the wrapped adapter is notified before the
                // new first page arrives.
                if (loadingFlag || ! GZReachabilityManager.sharedManager().isReachable( getActivity() )) {
                    refreshView.onRefreshComplete();
                } else {
                    dataList.clear();
                    ((FriendRankingAdapter) ((WrapperListAdapter) refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
                // Page numbers start at 0; a refresh empties the rows and starts over from the
                // first page. While a load runs or offline, the rows stay and the fetch loads nothing.
                fetchFriendRankingList(0);
            }
        });

        // Each row carries its own click listener, so a tap is forwarded to the listener of the
        // row at that position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //item から受け取ったリスナーを起動
                FriendRankingRow item = (FriendRankingRow)((ListView)parent).getItemAtPosition(position);
                item.onItemClickListener.onItemClick(parent, view, position, id);
            }
        });


        // The adapter gets dataList itself, so rows appended during parsing appear once
        // notifyDataSetChanged is called.
        listView.setAdapter(new FriendRankingAdapter(getActivity(),dataList));
        fetchFriendRankingList(0);

        //未読カウントをリセット
        GZApplication.getApplication().unreadfriendRequestNum = 0;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_friend_ranking, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu ;
        // Hides the first item of the shared menu on this screen; a menu with no visible items is
        // left alone.
        if (menu.hasVisibleItems()) {
            menu.getItem(0).setVisible(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }



    final void fetchFriendRankingList(final Integer pageNo){

        // Offline, a dialog is shown and no request is made. loadingFlag stays false, so a later
        // scroll or refresh can try again.
        if ( ! GZReachabilityManager.sharedManager().isReachable( getActivity() ) )
        {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show() ;
        }
        else if (loadingFlag)
        {
            //読込中はなにもせず終了
        }
        else
        {
            // Set before the request so the scroll and refresh listeners cannot start a second
            // one; both callbacks clear it.
            loadingFlag  = true ;


            FriendRankingLogic model = new FriendRankingLogic( ) ;
            model.selectRanking(AllFriendRankingFragment.this, pageNo, new GZDataAccessBaseModel.Callback() {
                @Override
                public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

                    loadingFlag  = false ;

                    PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.FragmentAllRankingListView);
                    listView.onRefreshComplete();
                    // A null parse means resultMap or its beans array was missing, and no rows
                    // were added. When resultMap was present without beans, the page fields have
                    // still been updated.
                    if (friendRankingParseResult(resultModel) == null) {
                        invisibleFooter() ;
                    } else {
                        // Rows were appended. On the last page the footer is dropped, and the
                        // wrapped adapter redraws the longer list.
                        if (!existsNextPage) {
                            invisibleFooter() ;
                        }
                        WrapperListAdapter wrapperListAdapter =(WrapperListAdapter)listView.getRefreshableView().getAdapter();
                        FriendRankingAdapter adapter = (FriendRankingAdapter) wrapperListAdapter.getWrappedAdapter();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                    // On failure the rows, footer and page fields stay as they were, so the same
                    // page is requested again the next time the end of the list is reached. An
                    // error dialog appears only when the response carries a message.
                    loadingFlag  = false ;

                    PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.FragmentAllRankingListView);
                    listView.onRefreshComplete();
                    if (!TextUtils.isEmpty(resultModel.message)) {
                        GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                    }
                }
            } );
        }
    }

    /**
     * Updates the page fields from resultMap, then appends one section row titled with the
     * response's range, followed by one row per ranking entry. For example, a response with 20
     * beans adds 21 rows to dataList. Returns the parsed models, or null when resultMap or beans
     * is missing.
     */
    final ArrayList<FriendRankingModel> friendRankingParseResult(final GZJsonResultModel result){

        ArrayList<FriendRankingModel> list = null;

        JSONObject data = result.resultMap;

        if(data != null){
            currentPageNo = GZJSONObjectUtil.getInt(data, "currentPageNo");
            existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(data, "existsNextPage")) ;

            JSONArray beans = GZJSONObjectUtil.getJSONArray(data, "beans");
            if(beans != null){
                list = FriendRankingModel.toList(beans);

                final  String title = getString(R.string.fragment_all_friend_ranking_range_sentense,GZJSONObjectUtil.getString(data, "range")) ;
                dataList.add( new FriendRankingRow(title, RowType.FRIEND_RANKING_SECTION)  );

                PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.FragmentAllRankingListView);
                WrapperListAdapter wrapperListAdapter =(WrapperListAdapter)listView.getRefreshableView().getAdapter();
                FriendRankingAdapter adapter = (FriendRankingAdapter) wrapperListAdapter.getWrappedAdapter();
                // The adapter's poke data is replaced with each page's pokeMessageWebBeans, not
                // merged with data from earlier pages.
                adapter.setFriendPokeModels(FriendPokeModel.toList(GZJSONObjectUtil.getJSONArray(data, "pokeMessageWebBeans")));

                for( FriendRankingModel model : list) {
                    dataList.add(new FriendRankingRow(model,new OnItemClickListener() ));
                }
            }
        }

        return list;
    }

    protected void invisibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.FragmentAllRankingListView);

        ListView rankingListView = listView.getRefreshableView();
        rankingListView.removeFooterView(footerView);
    }

    /**
     * Listener given to every ranking row. It opens the tapped member's profile through the
     * hosting activity, which must be a GZBaseActivity for the cast to succeed.
     */
    class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



            FriendRankingModel model = ((FriendRankingRow)((ListView)parent).getItemAtPosition(position)).friendRankingModel;

            //nullが設定されている場合
            if (model == null) {
                // A row without a ranking model is only logged, and no screen is opened.
                GZLog.d("item is null");
                return;
            }

            //プロフィール画面へ遷移
            ProfileTopFragment profile = ProfileTopFragment.newInstance(model.memberId);
            ((GZBaseActivity)getActivity()).pushContent(profile);

        }


    }


}
