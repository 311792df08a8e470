/*
 * Shows a paged list of content items in a pull-to-refresh list and loads the pages through
 * ContentListLogic, using a path each subclass supplies through getSearchPath. fetchCardSet starts
 * a request only when the network is reachable and no other request is running. Its callback
 * appends the page to dataList, stores the page number and next-page flag, and updates the footer,
 * the empty message and the adapter. Scrolling to the bottom requests currentPageNo + 1 while
 * existsNextPage is true, and pull to refresh clears the list and reloads page 0. dataList lives
 * on the fragment instance, so onActivityCreated fetches only when it is null, which
 * cardSetDeleted forces.
 */
package net.calrovex.android.views.content.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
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
import net.calrovex.android.logic.content.list.ContentListLogic;
import net.calrovex.android.logic.content.list.ContentListLogicModel.ContentListLogicModelCallback;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

public abstract class AbstractContentListFragment extends Fragment implements CardSetDetailFragmentCallback {

    /**
     * Tag set on the footer so visibleFooter can find it with findViewWithTag and avoid adding it
     * a second time.
     */
    private static final int FOOTER_VIEW_TAG = 1;

    /**
     * -1 marks that no member id was given; a subclass may overwrite it before onActivityCreated
     * starts the first fetch.
     */
    protected Long memberId = -1L;
    /**
     * Backing list shared with the adapter; null means the next onActivityCreated must load page 0
     * again.
     */
    public ArrayList<ContentModel> dataList;
    public TextView nocontentsMessage;
    protected GZListPagerView footerView;

    /**
     * Paging state stored by each callback; loadingFlag blocks overlapping requests until the
     * callback or onDestroyView clears it.
     */
    public Boolean existsNextPage;
    public Integer currentPageNo;
    public Boolean loadingFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset only in onCreate, so a recreated view keeps the paging position of the same
        // instance.
        this.currentPageNo = Integer.valueOf(0);
        this.existsNextPage = Boolean.valueOf(false);
        this.loadingFlag = Boolean.valueOf(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain message_nocontents and content_list, which the rest of the class
        // looks up by id.
        View view = inflater.inflate(R.layout.fragment_loginmember_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // True on first creation or after cardSetDeleted has set the list to null.
        boolean initAPIFlag = false;
        if (this.dataList == null) {
            initAPIFlag = true;
            this.dataList = new ArrayList<ContentModel>();
        }

        // find
        nocontentsMessage = (TextView)getView().findViewById(R.id.message_nocontents);
        final PullToRefreshListView layout = (PullToRefreshListView)getView().findViewById(R.id.content_list);

        // footer view
        this.footerView = new GZListPagerView(this.getActivity(), null);
        // Because a footer exists when setAdapter runs, ListView wraps the adapter, and
        // getContentListAdapter unwraps it for that reason.
        layout.getRefreshableView().addFooterView(this.footerView, null, false);
        this.footerView.setTag(FOOTER_VIEW_TAG);

        layout.setOnScrollListener(scrollListener);

        // pull to refresh
        layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // 現在の内容をクリア
                // The list is emptied first because the page 0 result is appended, not swapped in.
                // Offline or while a page loads, fetchCardSet sends nothing, so the rows are kept
                // and the refresh ends.
                if (isReachable() && loadingFlag == false) {
                    dataList.clear();
                    getContentListAdapter().notifyDataSetChanged();
                } else {
                    refreshView.onRefreshComplete();
                }
                // Called in both branches: fetchCardSet itself shows the offline dialog and
                // ignores the call while loading.
                fetchCardSet(0);
            }
        });

        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Resolved through the ListView so header and footer positions are accounted for;
                // a row with no item is logged and ignored.
                ContentModel item = (ContentModel)(((ListView)parent).getItemAtPosition(position));
                if (item == null) {
                    GZLog.d("item is null");
                    return;
                }
                GZLog.d("item:" + item.cardSetName);

                // detail
                RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment.newInstance(item.cardSetId);
                // The detail fragment calls cardSetDeleted on this fragment, which makes the list
                // reload when its view is recreated.
                fragment.setCallback(AbstractContentListFragment.this);
                ((GZBaseActivity) AbstractContentListFragment.this.getActivity()).pushContent(fragment);
            }
        });

        // adapter
        layout.setAdapter(new ContentListAdapter<ContentModel>(this.getActivity(), 0, dataList));

        // state
        if (initAPIFlag) {
            fetchCardSet(0);

        } else {
            // A recreated view starts with the footer attached, so the footer and empty message
            // are restored from the kept state.
            if (existsNextPage == false) {
                invisibleFooter();
            }
            if (this.dataList.size() == 0) {
                this.nocontentsMessage.setVisibility(View.VISIBLE);
            } else {
                this.nocontentsMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadingFlag is reset as well, because a cancelled request leaves it true and every later
        // fetch would be skipped.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        this.loadingFlag = false;
        ((GZBaseActivity)this.getActivity()).dismissProgressDialog();
    }

    @Override
    public void cardSetDeleted() {
        // Makes the next onActivityCreated behave like a first creation and fetch page 0 again.
        this.dataList = null;
    }

    protected void fetchCardSet(Integer pageNo) {
        // Offline, the refresh spinner is stopped and loadingFlag is left untouched.
        if (this.isReachable() == false) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
            ((PullToRefreshListView) getView().findViewById(R.id.content_list)).onRefreshComplete();
            return;
        }

        // footer
        if (pageNo == 0) {
            this.visibleFooter();
        }

        // A call made while another request runs is dropped without any notice.
        if (this.loadingFlag == false) {
            this.loadingFlag = true;
            final GZBaseActivity activity = (GZBaseActivity) this.getActivity();
            activity.showProgressDialog();
            ContentListLogic contentListLogic = new ContentListLogic();
            contentListLogic.selectCardSet(this, this.getSearchPath(), memberId, pageNo, new ContentListLogicModelCallback() {
                @Override
                public void showCallback(ArrayList<ContentModel> data, Integer currentPageNo, Boolean existsNextPage) {

                    loadingFlag = false;
                    AbstractContentListFragment.this.currentPageNo = currentPageNo;
                    AbstractContentListFragment.this.existsNextPage = existsNextPage;

                    // Null data counts as failure: the list is kept as it is, although
                    // existsNextPage and currentPageNo were already overwritten.
                    if (data == null) {
                        invisibleFooter();
                        ((PullToRefreshListView) getView().findViewById(R.id.content_list)).onRefreshComplete();
                        activity.dismissProgressDialog();
                    } else {

                        if (existsNextPage == false) {
                            invisibleFooter();
                        }

                        // Pages are appended, not replaced: after pages 0 and 1 of 20 rows each,
                        // dataList holds 40 and currentPageNo is 1, so the next scroll asks for
                        // page 2.
                        dataList.addAll(data);
                        // The empty message depends on the whole list, not on this page alone.
                        if (dataList.size() == 0) {
                            nocontentsMessage.setVisibility(View.VISIBLE);
                        } else {
                            nocontentsMessage.setVisibility(View.GONE);
                        }
                        ((PullToRefreshListView) getView().findViewById(R.id.content_list)).onRefreshComplete();
                        getContentListAdapter().notifyDataSetChanged();
                        activity.dismissProgressDialog();
                    }
                }
            });
        }
    }

    protected boolean isReachable() {
        return GZReachabilityManager.sharedManager().isReachable(this.getActivity());
    }

    /**
     * ListView.removeFooterView returns false when the footer is not attached, so calling this
     * twice does no harm.
     */
    public void invisibleFooter() {
        PullToRefreshListView layout = (PullToRefreshListView)getView().findViewById(R.id.content_list);
        layout.getRefreshableView().removeFooterView(this.footerView);
    }

    protected void visibleFooter() {
        PullToRefreshListView layout = (PullToRefreshListView)getView().findViewById(R.id.content_list);
        // The tag check keeps the same footer view from being added twice.
        if (layout.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            layout.getRefreshableView().addFooterView(this.footerView, null, false);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll fires many times, and loadingFlag stops repeat requests. For example, 10
            // visible rows starting at 12 with totalItemCount 22 reach the bottom and trigger the
            // next page. A count of zero skips the list before it has rows.
            if (AbstractContentListFragment.this.loadingFlag == false &&
                    totalItemCount != 0 &&
                    existsNextPage == true &&
                    isReachable() &&
                    totalItemCount == firstVisibleItem + visibleItemCount){

                // 現在のページの次のページを取得する
                int nextPageNo = currentPageNo + 1;
                fetchCardSet(nextPageNo);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public ContentListAdapter<ContentModel> getContentListAdapter() {
        PullToRefreshListView layout = (PullToRefreshListView)getView().findViewById(R.id.content_list);
        // The cast relies on the footer wrapping set up before setAdapter.
        return (ContentListAdapter<ContentModel>)((WrapperListAdapter)layout.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Passed to selectCardSet together with memberId to choose which content list is loaded.
     */
    protected abstract String getSearchPath();
}
