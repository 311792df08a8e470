/*
 * Base for paged card-set lists. Subclasses supply the search path and how the header is shown,
 * while this class loads pages into a kept data list and drives a pull-to-refresh list with a
 * pager footer and an empty message. onActivityCreated either fetches page 0 or rebuilds the views
 * from kept data. Pull-to-refresh clears the list and refetches page 0, and reaching the end of
 * the list fetches the next page. loadingFlag, currentPageNo and existsNextPage are shared by
 * these paths and updated in the fetch callback.
 */
package net.calrovex.android.views.cardset.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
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
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.content.list.ContentListLogic;
import net.calrovex.android.logic.content.list.ContentListLogicModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

public abstract class AbstractCardSetListFragment extends Fragment implements CardSetDetailFragmentCallback {

    /**
     * Set as the footer's tag so visibleFooter can look the footer up inside the list before
     * adding it again.
     */
    private static final int FOOTER_VIEW_TAG = 1;

    /**
     * Hook for a create-set button tap, held in the public callback field by setCallback.
     */
    public interface AbstractCardSetListFragmentCallback {

        public void createSetButtonTapped();
    }

    public AbstractCardSetListFragmentCallback callback;

    public void setCallback(AbstractCardSetListFragmentCallback callback) {
        this.callback = callback;
    }

    //クラス変数
    public ArrayList<ContentModel> dataList;//カードデータ
    /**
     * Last page number reported to the fetch callback; the scroll listener asks for this value
     * plus one.
     */
    public Integer currentPageNo;//データ取得ページ数
    public Boolean existsNextPage;//次のデータがあるか否か
    /**
     * Sent with every page request; it is -1 unless it is changed elsewhere.
     */
    protected Long memberId = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging state is reset on each creation, but dataList is not, so whether a kept list
        // exists is what decides between fetching and rebuilding.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_set, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initilize
        boolean firstFetch = false;
        // A null list means nothing is kept, either on first show or after cardSetDeleted or
        // clearDataList dropped it, so page 0 is requested below.
        if(this.dataList == null){
            dataList = new ArrayList<ContentModel>();
            firstFetch = true;
        }

        // GUI
        final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.content_setlist);
        this.headerTextView = (TextView) getView().findViewById(R.id.set_list_title);
        this.nocontentsMessage = (TextView)getView().findViewById(R.id.content_null_message);
        this.footerView = new GZListPagerView(getActivity(),null);
        ListView actualListView = pullToRefreshListView.getRefreshableView();
        // The footer is added before setAdapter so the ListView wraps the adapter, which
        // getContentListAdapter unwraps; passing false keeps the pager row from being selectable.
        actualListView.addFooterView(this.footerView, null, false);
        this.footerView.setTag(FOOTER_VIEW_TAG);

        // Setup list views
        pullToRefreshListView.setOnScrollListener(scrollListener);
        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Data is cleared only when the request can start. When offline or already
                // loading, the refresh is ended at once.
                if(loadingFlag || !isReachable()){
                    if(!isReachable()){
                        GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
                    }
                    refreshView.onRefreshComplete();
                    return;
                }
                dataList.clear();// clear data
                getContentListAdapter().notifyDataSetChanged();

                //網呼び出し
                fetchCardSet(0);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only taps that GZClickEventUtil.isClickEvent accepts open a detail screen.
                if(GZClickEventUtil.isClickEvent()) {
                    ListView list = (ListView) parent;
                    // Rows added without data, such as the footer, return null here; these are
                    // only logged.
                    ContentModel contentWebBean = (ContentModel) list.getItemAtPosition(position);
                    if (contentWebBean == null) {
                        GZLog.d("item is null");
                    } else {
                        GZLog.d("item:" + contentWebBean.cardSetName);
                        // カードセット詳細画面呼び出し
                        RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(contentWebBean.cardSetId);
                        // This fragment is registered as the detail screen's callback, so a
                        // deletion there clears dataList and forces a fresh fetch when this view
                        // is rebuilt.
                        cardSetDetailFragment.setCallback(AbstractCardSetListFragment.this);
                        ((GZBaseActivity) getActivity()).pushContent(cardSetDetailFragment);
                    }
                }
            }
        });

        //adapter
        ContentListAdapter<ContentModel> adapter = new ContentListAdapter<ContentModel>(getActivity(), 0, this.dataList, getItemCountTextType());
        // The adapter is built over this.dataList; the fetch callback appends to dataList and then
        // notifies this adapter.
        pullToRefreshListView.setAdapter(adapter);
        if (firstFetch) {
            fetchCardSet(0);//網呼び出し
        }
        else{
            // When rebuilding from kept data, the header shows for fewer than five items: 3 kept
            // items keep it visible, while 5 hide it. This is the same rule the fetch callback
            // applies.
            if(this.dataList.size() < 5){
                visibleHeader();
            }
            else{
                invisibleHeader();
            }
            if(!this.existsNextPage){//次のデータがない場合はフッター消去
                invisibleFooter();
            }
            if(this.dataList.size() == 0){//データが0件の場合の表示
                this.nocontentsMessage.setVisibility(View.VISIBLE);
            }
            else{
                this.nocontentsMessage.setVisibility(View.GONE);
            }
        }


    };

    /**
     * Path passed to the list logic on every page request, which lets each subclass choose which
     * list is loaded.
     */
    protected abstract String getSearchPath();

    /**
     * Subclasses may override this to change the count text shown in each row.
     */
    protected ContentListView.ItemCountTextType getItemCountTextType(){
        return ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //読み込みキャンセル
        if(this.doCancelAsyncTask()){
            GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        }
        // Cleared whether or not the task was cancelled, so a rebuilt view is never blocked from
        // fetching.
        loadingFlag = false;
    }

    /**
     * Dropping the list makes the next onActivityCreated treat the screen as new and fetch page 0.
     */
    @Override
    public void cardSetDeleted() {

        // If card set is deleted, delete dataList.
        this.dataList = null;
    }

    //フィールド変数
    protected TextView headerTextView;//ヘッダータイトル
    protected GZListPagerView footerView;//フッターView
    protected TextView nocontentsMessage;
    /**
     * Blocks overlapping requests: it is set just before a request starts and cleared in the fetch
     * callback or in onDestroyView.
     */
    public boolean loadingFlag;


    /**
     * スクロールした際のリスナ
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Requests page currentPageNo+1 when the last row is visible, a next page exists, the
            // network is reachable and nothing is loading. For example, first 12 + visible 8 = total 20 triggers the
            // request. The total includes the footer row.
            if(!loadingFlag){//ロード中でない

                // Requests are only made when the list has rows, a next page is known to exist and
                // the network is reachable.
                if (totalItemCount != 0 && existsNextPage && isReachable()){
                    //最後までスクロールしたかの判定
                    if (totalItemCount == (firstVisibleItem + visibleItemCount) ){
                        //データを読み込む
                        fetchCardSet(currentPageNo+1);
                    }
                }
            }
        }
    };



    /**
     *データを取得するたびに呼ばれるメソッド
     */
    protected void fetchCardSet(Integer page){

        // Checked before loadingFlag, so every call while offline shows the dialog.
        // Scroll-triggered calls are not made while offline.
        if(!isReachable()){
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        //フッター表示
        if(page == 0) {
            // A request for page 0 puts the pager footer back, since an earlier last page may have
            // removed it; this happens even when a load is already running.
            visibleFooter();
        }

        // A call made while a load is running returns here without starting a request; onRefresh
        // checks the flag itself before clearing data.
        if(this.loadingFlag)return;
        this.loadingFlag = true;

        ContentListLogic myCardSetLogic = new ContentListLogic();
        myCardSetLogic.selectCardSet(this, getSearchPath(), this.memberId, page,
                new ContentListLogicModel.ContentListLogicModelCallback() {
                    // nextPage and isNext are stored before the array is checked, so a null array
                    // still updates the paging state.
                    @Override public void showCallback(ArrayList<ContentModel> array, Integer nextPage, Boolean isNext) {


                        loadingFlag = false;

                        AbstractCardSetListFragment.this.currentPageNo = nextPage;
                        AbstractCardSetListFragment.this.existsNextPage = isNext;
                        // With a null array the refresh indicator is stopped and the adapter
                        // is notified.
                        if(array == null){
                            invisibleFooter();//次のデータがない場合はフッター消去
                            ((PullToRefreshListView)getView().findViewById(R.id.content_setlist)).onRefreshComplete();
                            getContentListAdapter().notifyDataSetChanged();
                        }
                        else{
                            if(!isNext){
                                invisibleFooter();//次のデータがない場合はフッター消去
                            }
                            // Pages are appended in arrival order; page 0 starts from an empty
                            // list only because the list is new or onRefresh cleared it first.
                            dataList.addAll(array);

                            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.content_setlist);
                            //ここでリスト更新をとめる
                            pullToRefreshListView.onRefreshComplete();

                            // Same five-item header rule as the one used when rebuilding in
                            // onActivityCreated.
                            if(dataList.size() < 5){
                                visibleHeader();
                            }
                            else{
                                invisibleHeader();
                            }

                            if(dataList.size() == 0){//データが0件の場合の表示
                                nocontentsMessage.setVisibility(View.VISIBLE);
                            }
                            else{
                                nocontentsMessage.setVisibility(View.GONE);
                            }

                            getContentListAdapter().notifyDataSetChanged();
                        }
                    }
                });

    }

    protected boolean isReachable(){
        // Reachability is asked of the shared manager on every call rather than being cached.
        return GZReachabilityManager.sharedManager().isReachable(getActivity());
    }
    /**
     * リストヘッダビューをなくす
     */
    protected void invisibleHeader(){
        // Hides the header container by id; showing it again is left to each subclass's
        // visibleHeader.
        ViewGroup viewGroup = (ViewGroup)getView().findViewById(R.id.list_header_container);
        viewGroup.setVisibility(View.GONE);
    }
    /**
     * リストヘッダービューを表示
     */
    protected abstract void visibleHeader();

    /**
     * リストビューに、フッターView追加
     */
    protected void visibleFooter(){

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.content_setlist);
        // The tag lookup stops the footer from being added twice; once invisibleFooter removes it,
        // the lookup returns null and the footer is added back.
        if(pullToRefreshListView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null){
            pullToRefreshListView.getRefreshableView().addFooterView(this.footerView, null, false);
        }
    }

    /**
     * リストビューの、フッタービューを削除
     */
    public void invisibleFooter(){
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.content_setlist);
        pullToRefreshListView.getRefreshableView().removeFooterView(this.footerView);
    }

    /**
     * Returns true by default; subclasses may return false to leave a running select task alone
     * when the view is destroyed.
     */
    protected boolean doCancelAsyncTask(){
        return true;
    }

    /**
     * The casts assume the wrapper the ListView placed around the ContentListAdapter, which exists
     * because the footer was added before setAdapter.
     */
    public ContentListAdapter<ContentModel> getContentListAdapter() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.content_setlist);
        ListView listView = pullToRefreshListView.getRefreshableView();
        ListAdapter listAdapter = listView.getAdapter();
        WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) listAdapter;
        ContentListAdapter<ContentModel> adapter = (ContentListAdapter<ContentModel>) wrapperListAdapter.getWrappedAdapter();
        return adapter;
    }

    /**
     * Has the same effect as cardSetDeleted: the next time the view is created, the list is
     * fetched again from page 0.
     */
    public void clearDataList() {
        this.dataList = null;
    }
}
