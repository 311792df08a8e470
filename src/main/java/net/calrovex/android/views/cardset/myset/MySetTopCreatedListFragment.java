/*
 * Shows a member's created card sets as a paged, pull-to-refresh list, loading pages from the
 * "myset/created" request through MySetTopListLogic. onActivityCreated builds the list, attaches a
 * pager footer, wires the scroll, refresh and item-click listeners, and requests page 0. The
 * result callback updates currentPageNo and existsNextPage, appends rows to dataList and toggles
 * the footer, header and empty message. onScroll asks for the next page when the last item shows,
 * and loadingFlag keeps requests from overlapping. A row tap is passed to that row's own listener,
 * which opens the card set detail with this fragment as its callback.
 */
package net.calrovex.android.views.cardset.myset;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.myset.MySetTopListLogic;
import net.calrovex.android.logic.myset.model.MySetTopListLogicModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.cardset.myset.adapter.MySetTopListAdapter;
import net.calrovex.android.views.cardset.myset.adapter.MySetTopListRow;
import net.calrovex.android.views.cardset.myset.adapter.MySetTopRowType;
import net.calrovex.android.views.settings.PushQuizSettingsFragment;

public class MySetTopCreatedListFragment extends Fragment implements CardSetDetailFragmentCallback {
    /**
     * Stays -1 when newInstance gets null, because then no arguments Bundle is set and
     * onCreateView never overwrites it.
     */
    private Long memberId = -1L;

    /**
     * This same list object is handed to the adapter, so appending or clearing it changes what the
     * list shows once notifyDataSetChanged is called.
     */
    ArrayList<MySetTopListRow> dataList;
    TextView nocontentsMessage;
    /**
     * Overwritten by every response; onScroll stops requesting pages once it is false.
     */
    Boolean existsNextPage;
    Integer currentPageNo;
    /**
     * True from the start of a request until its callback runs; fetchCardSet ignores calls while
     * it is set.
     */
    boolean loadingFlag;
    /**
     * Lets visibleFooter find the footer with findViewWithTag and skip adding it a second time.
     */
    private final static int FOOTER_VIEW_TAG = 1;

    private TextView headerTextView;
    private GZListPagerView footerView;

    /**
     * For example, newInstance(42L) stores 42 under "memberId", which onCreateView later reads
     * into the memberId field.
     */
    public static MySetTopCreatedListFragment newInstance(Long memberId) {
        MySetTopCreatedListFragment fragment = new MySetTopCreatedListFragment();
        //引数を設定する
        if(memberId != null) {
            Bundle args = new Bundle();
            args.putLong("memberId", memberId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public MySetTopCreatedListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no page loaded yet; the scroll listener always requests currentPageNo + 1.
        currentPageNo = 0;

        // 次ページについて最終かどうか
        existsNextPage = false;

        // 取得処理中フラグ
        loadingFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View threedotsContainer = inflater.inflate(
                R.layout.fragment_myset_list, container, false);

        // Reading the arguments here ensures memberId is set before onActivityCreated calls
        // fetchCardSet.
        Bundle bundle = getArguments();
        if(bundle != null){
            this.memberId = bundle.getLong("memberId");
        }

        return threedotsContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new list is made each time the activity is created, so rows from an earlier view are
        // not carried over.
        this.dataList = new ArrayList<MySetTopListRow>();

        this.headerTextView = (TextView)getView().findViewById(R.id.friends_text);
        this.headerTextView.setText(R.string.created_set);

        nocontentsMessage = (TextView) getView().findViewById(R.id.no_contents_message);

        // PullToRefreshListViewを取得
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.card_list_view);

        // ページャリングリスト
        footerView = new GZListPagerView(getActivity(),null);
        // Passing false makes the footer unselectable; once footers are present, getAdapter
        // returns a wrapper, which is why later code unwraps it through WrapperListAdapter.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        // スクロールリスナー設定
        listView.setOnScrollListener(scrollListener);
        // 引っ張って更新時のリスナー
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                /* 更新時の処理を記述する */
                refreshListView();
            }
        });

        //itemをクリックしたときのリスナー
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListView listView = (ListView)adapterView;

                // getItemAtPosition resolves the position through the wrapping adapter, so the
                // index can be used as it arrives.
                MySetTopListRow item = (MySetTopListRow)listView.getItemAtPosition(i);
                // Every row built by the fetch callback carries an OnMySetTopItemClickListener, so
                // the tap ends up there.
                AdapterView.OnItemClickListener listener = item.onItemClickListener;
                // 行ごとのリスナーへ委譲する
                listener.onItemClick(
                        adapterView, view, i, l
                );
            }
        });

        // リストビューにアダプタを登録
        MySetTopListAdapter adapter = new MySetTopListAdapter(
                getActivity(),
                0,
                dataList
        );
        listView.setAdapter(adapter);
        fetchCardSet(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 何らかのネットワーク処理をしていたらキャンセルする
        if (doCancelAsyncTask()) {
            GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        }
        // Cleared so that a fetch started after the view is recreated is not rejected by a flag
        // left over from the old view.
        loadingFlag = false;
    }

    @Override
    public void cardSetDeleted(){
        //cardSetのカードをリロードさせる
        dataList = null;
    }

    /**
     * When offline, only a no-network alert is shown and loadingFlag is left untouched. A page-0
     * call re-attaches the footer before the loading check, so this happens even when a request is
     * already running. Otherwise the flag is set and the request sent.
     */
    final void fetchCardSet(final Integer page) {

        // オフライン判定
        if (! isReachable()) {
            // アラートを表示して終わり
            GZAlertDialogUtil.createNoNetworkErrorMessage(
                    this.getActivity()
            ).show();
            return;
        }

        if (page == 0) {
            this.visibleFooter();
        }
        if (this.loadingFlag) {
            return;
        }

        this.loadingFlag = true;
        MySetTopListLogic logic = new MySetTopListLogic();
        logic.selectMySetTop(
            MySetTopCreatedListFragment.this,
                "myset/created",
            memberId,
            page,
            new MySetTopListLogicModel.MySetTopListLogicModelCallback() {
                @Override
                public void showCallback(ArrayList<ContentModel> models, Integer currentPageNo, Boolean existsNextPage) {

                    // Paging state is stored before the null check, so an error response also
                    // replaces currentPageNo and existsNextPage.
                    loadingFlag = false;
                    MySetTopCreatedListFragment.this.currentPageNo = currentPageNo;
                    MySetTopCreatedListFragment.this.existsNextPage = existsNextPage;

                    // エラー
                    if (models == null) {
                        // Footerをやめさせる
                        MySetTopCreatedListFragment.this.invisibleFooter();

                        return;
                    }

                    // Footerをやめさせる
                    if (!existsNextPage) {
                        MySetTopCreatedListFragment.this.invisibleFooter();
                    }

                    if (currentPageNo == 1) {
                    }

                    // 追加
                    for (ContentModel model: models) {
                        // アニメーションはないのでfalseにする
                        model.isAnimated = false;

                        MySetTopCreatedListFragment.this.dataList.add(
                                new MySetTopListRow(
                                        MySetTopRowType.MY_SETS,
                                        model,
                                        new OnMySetTopItemClickListener(
                                                MySetTopCreatedListFragment.this
                                        )
                                )
                        );

                    }

                    // The empty message depends on all rows gathered so far, not only on this
                    // page.
                    if(dataList.size()==0){
                        //文字を出す
                        nocontentsMessage.setVisibility(View.VISIBLE);
                    }else{
                        //文字を消す
                        nocontentsMessage.setVisibility(View.GONE);
                    }

                    // PullToRefreshListViewを取得
                    PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.card_list_view);

                    // 更新完了
                    listView.onRefreshComplete();

                    MySetTopListAdapter adapter = (MySetTopListAdapter) (
                            (WrapperListAdapter) listView.getRefreshableView().getAdapter()
                    ).getWrappedAdapter();

                    // For example, a first page of 3 rows keeps the header; a second page of 4
                    // brings the total to 7, so the header is hidden.
                    if(dataList.size() >= 5){
                        MySetTopCreatedListFragment.this.invisibleHeader();
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        );
    }

    // ネットワークの接続状態を返す
    private boolean isReachable() {
        GZReachabilityManager manager;
        manager = GZReachabilityManager.sharedManager();
        return manager.isReachable(getActivity());
    }

    private void visibleHeader() {
        ((ViewGroup)getView().findViewById(R.id.friends_text_view_holder)).setVisibility(View.VISIBLE);
    }

    final void invisibleHeader() {
        ((ViewGroup)getView().findViewById(R.id.friends_text_view_holder)).setVisibility(View.GONE);
    }

    private void visibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView) getView().findViewById(R.id.card_list_view);
        // The Integer tag is matched with equals, so the footer is found by the same value 1 set
        // in onActivityCreated.
        if (listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    final void invisibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView) getView().findViewById(R.id.card_list_view);
        // visibleFooter adds it back on the next page-0 fetch.
        listView.getRefreshableView().removeFooterView(footerView);
    }

    /* TODO ネットワーク処理中か否かを返す */
    private boolean doCancelAsyncTask() {
        return false;
    }

    /**
     * Holds the offline flag across scroll callbacks, so the flag persists while the fragment
     * lives.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // True after the end was reached while offline, until the end is out of view again.
        private boolean endReachedOffline = false;
        //スクロールの状態が変わったとき
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {}

        //スクロールしているとき
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Ignored during a request, for an empty list, or after the last page, so scrolling
            // never stacks fetches.
            if (loadingFlag) {
                return;
            }

            // 現在のページへ登録アイテム数が０
            if (totalItemCount == 0) {
                return;
            }
            // 最終ページ
            if (existsNextPage == false) {
                return;
            }
            // 最後の要素が見えるようになった時
            if ((totalItemCount == (firstVisibleItem + visibleItemCount))) {
                // Offline, the first arrival at the end calls fetchCardSet, which shows the alert;
                // the flag then stops repeat alerts on later scroll events until the network is
                // back or the end leaves view.
                if (!endReachedOffline || isReachable()) {
                    endReachedOffline = !isReachable();
                    fetchCardSet(currentPageNo + 1);
                }
            } else {
                // Leaving the end clears the flag, so the next offline arrival shows the alert
                // again.
                endReachedOffline = false;
            }
        }
    };

    final void refreshListView() {
        PullToRefreshListView listView = (PullToRefreshListView) getView().findViewById(R.id.card_list_view);
        // Offline, fetchCardSet(0) only shows the alert, so the old rows remain and the indicator
        // is stopped here.
        if (!isReachable()) {
            // オフラインなら一覧を残したまま更新を終える
            fetchCardSet(0);
            listView.onRefreshComplete();
            return;
        }
        // 一覧の更新
       dataList.clear();
        ((MySetTopListAdapter) ((WrapperListAdapter) listView.getRefreshableView().getAdapter())
                .getWrappedAdapter()).notifyDataSetChanged();
        fetchCardSet(0);
    }

    // クラスの定義
    class OnSettingsButtonClickListener implements View.OnClickListener {

        final MySetTopCreatedListFragment fragment;

        private OnSettingsButtonClickListener(
                MySetTopCreatedListFragment hostFragment
        ) {
            fragment = hostFragment;
        }

        @Override
        public void onClick(View view) {

            if (GZClickEventUtil.isClickEvent()) {
                // 設定画面へ遷移
                PushQuizSettingsFragment fragment
                        = new PushQuizSettingsFragment();
                GZBaseActivity activity = (GZBaseActivity)this.fragment.getActivity();
                activity.pushContent(fragment);
            }
        }
    }

    /**
     * Built once per row; the host reference supplies both the activity to push onto and the
     * detail screen's callback.
     */
    class OnMySetTopItemClickListener implements AdapterView.OnItemClickListener {

        final MySetTopCreatedListFragment fragment;

        OnMySetTopItemClickListener(
                MySetTopCreatedListFragment hostFragment
        ) {
            fragment = hostFragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id){

            if(GZClickEventUtil.isClickEvent()){
                ListView listView = (ListView)parent;

                MySetTopListRow item = (MySetTopListRow)listView.getItemAtPosition(position);

                // Only MY_SETS rows open a detail screen; other row types do nothing.
                if(item.rowType == MySetTopRowType.MY_SETS ){
                    //オブジェクトを次に渡すときは遷移先で newInstance使う
                    RenewalCardSetDetailFragment cardSetDetailFragment
                            = RenewalCardSetDetailFragment.newInstance(item.contentModel.cardSetId);

                    //ここでコールバックする
                    cardSetDetailFragment.setCallback(this.fragment);

                    // push遷移
                    GZBaseActivity activity = (GZBaseActivity)this.fragment.getActivity();
                    activity.pushContent(cardSetDetailFragment);

                }
            }
        }

    }

}
