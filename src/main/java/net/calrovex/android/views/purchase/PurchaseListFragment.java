/*
 * Shows the user's purchase history as a paged, pull-to-refresh list whose rows live in dataList
 * and are drawn by a ContentListAdapter. onActivityCreated builds the list, attaches the pager
 * footer and the listeners, and starts a first fetch only when dataList is null; otherwise it
 * redisplays the rows it already holds. Pull-to-refresh, scrolling to the end and a successful
 * restore all load through fetchPurchaseList, whose callback appends items, records currentPageNo
 * and existsNextPage, and hides the footer when no later page exists. loadingFlag keeps requests
 * from overlapping and is reset when the view is destroyed. The restore menu item queries owned
 * in-app items, sends them to the server, then reloads from page zero.
 */
package net.calrovex.android.views.purchase;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.purchase.PurchaseListLogic;
import net.calrovex.android.logic.purchase.PurchaseListLogicModel;
import net.calrovex.android.logic.purchase.PurchaseLogic;
import net.calrovex.android.logic.purchase.model.PurchaseModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

public class PurchaseListFragment extends Fragment implements CardSetDetailFragmentCallback {

    /**
     * Tag set on the footer so visibleFooter can find it with findViewWithTag and avoid adding it
     * a second time.
     */
    private static final int FOOTER_VIEW_TAG = 1;
    /**
     * Created in onActivityCreated, then removed and re-added as pages run out or a reload starts.
     */
    private GZListPagerView footerView;

    /**
     * Handed to ContentListAdapter and changed in place (clear, addAll), with the adapter notified
     * afterwards; null means nothing is loaded yet, or a card set was deleted, and makes
     * onActivityCreated fetch page 0.
     */
    ArrayList<PurchaseModel> dataList;
    /**
     * Page number the last callback reported; the scroll listener requests this plus one.
     */
    Integer currentPageNo;
    /**
     * Set from each callback; onScroll loads more only while it is true.
     */
    Boolean existsNextPage;
    /**
     * True while a request is pending; fetchPurchaseList returns early and onScroll does nothing
     * while it is set.
     */
    Boolean loadingFlag;

    protected TextView noPurchasesMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Google Analytics 送信
        GZGAIManager.sendAppView(GZGAIManager.Screen.PURCHASE_HISTORY);
        // Set once per fragment instance, so the values outlive a view that is destroyed and
        // rebuilt from the back stack.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_list, container, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_purchase_list, menu);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a first showing, or one after cardSetDeleted, fetches; otherwise the kept rows are
        // shown again.
        Boolean fetchFlag = false;
        if (dataList == null) {
            fetchFlag = true;
            dataList = new ArrayList<>();
        }
        noPurchasesMessage = (TextView)this.getView().findViewById(R.id.no_purchases_message);
        noPurchasesMessage.setText(getText(R.string.no_purchases_message));

        // からListViewを一旦作ってフッタを作成＆貼り付け
        PullToRefreshListView mListView = (PullToRefreshListView)getView().findViewById(R.id.purchase_list);
        // The footer is added before setAdapter, since ListView wraps the adapter once headers or
        // footers exist, which is why later code unwraps it through WrapperListAdapter.
        footerView  = new GZListPagerView(getActivity(), null);
        ListView actualListView = mListView.getRefreshableView();
        // false makes the footer row unselectable.
        actualListView.addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Cleared and notified before the request. Offline, fetchPurchaseList only shows
                // the alert, so the rows are kept and the refresh ends.
                if (GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                    // Page 0 results are appended in the callback, so the old rows must go first
                    // or they would be listed twice.
                    PurchaseListFragment.this.dataList.clear();
                    ((ContentListAdapter)((WrapperListAdapter)listViewPullToRefreshBase.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                } else {
                    // Ends the pull indicator here because no callback will arrive to do it.
                    listViewPullToRefreshBase.onRefreshComplete();
                }
                // No progress dialog; the callback's onRefreshComplete ends the pull indicator
                // instead.
                fetchPurchaseList(0, false);
            }
        });
        mListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count header and footer rows; the wrapping adapter returns null
                    // for those, which the check below catches.
                    ListView listView = (ListView) parent;
                    // クリックされたアイテムを取得します
                    PurchaseModel item = (PurchaseModel)listView.getItemAtPosition(position);
                    if(item == null) {
                        GZLog.d("item is null");
                        return;
                    }
                    GZLog.d("item:" + item.cardSetName);
                    // Registering this fragment lets the detail screen call cardSetDeleted, so the
                    // list reloads on return.
                    RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment.newInstance(item.cardSetId);
                    fragment.setCallback(PurchaseListFragment.this);
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                }
            }
        );
        // A new adapter is built over dataList each time the view is created.
        ContentListAdapter mAdapter = new ContentListAdapter(getActivity(), 0, dataList);
        mListView.setAdapter(mAdapter);
        if(fetchFlag) {
            fetchPurchaseList(0, true);
        }
        else {
            // The footer was just added above, so it is removed again when the kept data has no
            // further page.
            if(!existsNextPage) {
                invisibleFooter();
            }

            //購入履歴が無い場合
            if(dataList.size() == 0) {
                noPurchasesMessage.setVisibility(View.VISIBLE);
            } else {
                noPurchasesMessage.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //保留中の非同期タスクを終了させる
        ((GZBaseActivity)getActivity()).iapCancel();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.restore_menu) {
            confirmRestore();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Nulling dataList makes onActivityCreated treat the next view creation as a first load and
     * fetch page 0.
     */
    @Override
    public void cardSetDeleted() {
        //削除時にここへ
        dataList = null;
    }

    /**
     * 購入一覧をAPIから取得する。
     * @param nextPageNo
     * @param showDialog
     */
    protected void fetchPurchaseList(Integer nextPageNo, boolean showDialog) {
        // Offline, the method returns before touching the footer or loadingFlag.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        // A reload from page 0 brings back a footer that an earlier last page removed; this runs
        // before the loadingFlag check, so it happens even when the request is then dropped.
        if(nextPageNo == 0) {
            visibleFooter();
        }
        // A second call while one is pending, such as a scroll during a pull refresh, is dropped
        // rather than queued.
        if(loadingFlag) { return; }
        loadingFlag = true;

        final ProgressDialog dialog;
        if(showDialog) {
            dialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
            dialog.show();
        } else {
            dialog = null;
        }


        PurchaseListLogic purchaseListLogic = new PurchaseListLogic();
        purchaseListLogic.fetchPurchase(PurchaseListFragment.this, nextPageNo, new PurchaseListLogicModel.Callback() {
            @Override
            public void showCallback(
                    ArrayList<PurchaseModel> items, Integer pageNo, Boolean existFlag) {

                // Cleared first so the next scroll can load again.
                PurchaseListFragment.this.loadingFlag = false;
                if(dialog != null) {
                    dialog.dismiss();
                }

                // The list view is looked up again through getView each time the callback runs.
                PullToRefreshListView mListView = (PullToRefreshListView)getView().findViewById(R.id.purchase_list);
                mListView.onRefreshComplete();

                // Recorded even when items is null.
                PurchaseListFragment.this.currentPageNo = pageNo;
                PurchaseListFragment.this.existsNextPage = existFlag;
                //アイテムが取得できない場合
                if(items == null) {
                    // A null item list is treated as the end of the data.
                    invisibleFooter();
                    return;
                }
                //次ページ存在無しを設定
                if(!existFlag) {
                    invisibleFooter();
                }
                //配列に追加
                PurchaseListFragment.this.dataList.addAll(items);
                //購入履歴が無い場合
                if(PurchaseListFragment.this.dataList.size() == 0) {
                    // Depends on the total row count, so a later page with zero items leaves the
                    // message hidden.
                    noPurchasesMessage.setVisibility(View.VISIBLE);
                } else {
                    noPurchasesMessage.setVisibility(View.GONE);
                }

                ListView actualListView = mListView.getRefreshableView();
                // The footer makes getAdapter return a wrapper, so the real adapter is unwrapped
                // before notifying it.
                ContentListAdapter mAdapter = (ContentListAdapter)((WrapperListAdapter)actualListView.getAdapter()).getWrappedAdapter();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * フッタ非表示
     */
    protected void invisibleFooter() {
        // ListView.removeFooterView returns false when the footer is not attached, so repeated
        // calls do no harm.
        PullToRefreshListView mListView = (PullToRefreshListView)getView().findViewById(R.id.purchase_list);
        ListView actualListView = mListView.getRefreshableView();
        actualListView.removeFooterView(footerView);
    }

    /**
     * フッタ表示
     */
    protected void visibleFooter() {
        PullToRefreshListView mListView = (PullToRefreshListView)getView().findViewById(R.id.purchase_list);
        ListView actualListView = mListView.getRefreshableView();
        // Only adds the footer when no view carries its tag, so repeated page-0 loads never stack
        // footers.
        View view = actualListView.findViewWithTag(FOOTER_VIEW_TAG);
        if(view == null) {
            actualListView.addFooterView(footerView, null, false);
        }
    }


    /**
     * IabHelperが取得できる場合のみ購入情報を復元する
     */
    private void confirmRestore() {
        // Restore is skipped without a message when the activity has no billing helper.
        if (((GZBaseActivity)getActivity()).getIabHelper() == null) {
            // IabHelperが取得できない場合
            return;
        }
        restore();
    }


    /**
     * 購入済みアイテムを取得してサーバーへ復元を依頼する
     */
    private void restore() {
        final ProgressDialog dialog = GZProgressDialogUtil.createSpinnerProgressDialog(getActivity(), R.string.loading_message);
        dialog.show();

        //アイテムの一覧を取得する
        final IabHelper iabHelper = ((GZBaseActivity)getActivity()).getIabHelper();
        // Clears the helper's in-progress flag so queryInventoryAsync is not refused because of an
        // earlier async operation.
        iabHelper.flagEndAsync();
        // false asks only for owned purchases, without item details.
        iabHelper.queryInventoryAsync(
            false,
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // The result can arrive after the fragment has left its activity, when the
                    // dialog and getString below could not be used.
                    if (getActivity() == null || isDetached()) {
                        return;
                    }
                    // Is it a failure?
                    if (result.isFailure()) {
                        GZAlertDialogUtil.createErrorMessage(getActivity(), getString(R.string.google_iap_error_message)).show();
                        return;
                    }
                    // Every owned purchase is sent; the list may be empty.
                    List<Purchase> purchaseList = inventory.getAllPurchases();
                    PurchaseLogic purchaseLogic = new PurchaseLogic();
                    purchaseLogic.restore(
                            PurchaseListFragment.this, purchaseList,
                            new GZDataAccessBaseModel.Callback() {
                                @Override
                                public void apiAccessSuccessCallback(GZJsonResultModel result) {
                                    // Reached after the server accepted the restore; cached card
                                    // sets are dropped so later screens load them fresh.
                                    dialog.dismiss();
                                    //キャッシュをクリア
                                    GZCardSetCacheManager.sharedManager().removeAllCardSet();
                                    //一覧最新化
                                    PurchaseListFragment.this.dataList.clear();
                                    // dataList is cleared first so page 0 replaces the old rows
                                    // instead of following them.
                                    PurchaseListFragment.this.fetchPurchaseList(0, true);
                                }

                                @Override
                                public void apiAccessFailedCallback(GZJsonResultModel result) {
                                    dialog.dismiss();
                                    // A failure with an empty message only closes the dialog, with
                                    // no alert.
                                    if (TextUtils.isEmpty(result.message) == false) {
                                        GZAlertDialogUtil.createErrorMessage(PurchaseListFragment.this.getActivity(), result.message).show();
                                    }
                                }
                            });
                }
            }
        );
    }



    /*
     *  リスナーを定義しておく
     */
    // 最後までスクロールしたときの処理
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips while a request is pending; with no rows there is nothing to scroll to the end
            // of.
            if(loadingFlag)     {return;}
            if(totalItemCount == 0) {return;}

            // Fires when the last row is visible, e.g. firstVisibleItem 10 plus visibleItemCount 5
            // equals totalItemCount 15, then requests currentPageNo + 1; the count includes the
            // footer, so reaching the footer triggers it.
            if (PurchaseListFragment.this.existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity()) && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                // 最後までスクロールしたら・・・
                Integer nextPageNo = PurchaseListFragment.this.currentPageNo + 1;
                PurchaseListFragment.this.fetchPurchaseList(nextPageNo, false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state changes are ignored; paging depends only on onScroll.
            return;
        }
    };

}
