/*
 * Lists content fetched page by page, either for one category or for keyword searches typed into
 * an action-bar search view. onCreate picks the mode from the arguments that one of the two
 * newInstance factories stored: a category model means browsing with no search view, and anything
 * else means search mode, with keyword, category path and sort type taken from the arguments. A
 * submitted query replaces keyword, empties the accumulated list and fetches page 0. fetchCardSet
 * lets one request run at a time through the inherited loadingFlag. Its callback records the next
 * page number and whether more pages exist, appends the results to dataList and tells the wrapped
 * adapter to redraw.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.browse.SearchLogic;
import net.calrovex.android.logic.browse.SearchLogicModel.SearchLogicModelCallback;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.browse.base.AbstractContentSearchFragment;

public class SearchListFragment extends AbstractContentSearchFragment {

    /**
     * Passed to SearchLogic through getSearchPath. Only the four-string factory stores it, so in
     * category mode it stays null.
     */
    private String searchPath;

    /**
     * Search term sent with each request. It is null in category mode, and in search mode every
     * submitted query replaces it.
     */
    String keyword;

    private String categoryPath;

    private String sortType;

    private String title;

    /**
     * True only when the arguments carry no category model. It decides whether onCreateOptionsMenu
     * builds the search view at all.
     */
    private boolean searchModeFlag = false;

    /**
     * Stays null until onCreateOptionsMenu runs in search mode, and for the whole life of a
     * category-mode fragment, which is why the later lifecycle methods check it.
     */
    SearchView searchView = null;

    /**
     * Category mode: only the serialized model is stored, so onCreate takes the path and title
     * from it and searchPath stays null.
     */
    public static SearchListFragment newInstance(CategoryModel categoryModel) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Search mode: any of the four strings may be null. A null categoryPath gives an empty title
     * instead of the search-mode title.
     */
    public static SearchListFragment newInstance(String searchPath,
            String keyword, String categoryPath, String sortType) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putString("searchPath", searchPath);
        args.putString("keyword", keyword);
        args.putString("categoryPath", categoryPath);
        args.putString("sortType", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without arguments every field keeps its default: a null title and search mode off.
        if (args != null) {
            searchPath = args.getString("searchPath");
            // categoryModel is an inherited field and is also passed to every search request.
            categoryModel = (CategoryModel) args.getSerializable("categoryModel");
            if (categoryModel != null) {
                keyword = null;
                categoryPath = categoryModel.path;
                sortType = null;
                title = categoryModel.itemCategoryName;
                searchModeFlag = false;
            } else {
                keyword = args.getString("keyword");
                categoryPath = args.getString("categoryPath");
                sortType = args.getString("sortType");
                if (categoryPath != null) {
                    title = getActivity().getString(R.string.serchmode_title);
                } else {
                    title = "";
                }
                searchModeFlag = true;
            }
        }

        // Without this call the fragment's onCreateOptionsMenu is never called, so search mode
        // would have no search view.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here, after onCreate chose it, because the activity now exists to
        // receive it.
        getActivity().setTitle(title);
        if (searchView != null) {
            // post queues clearFocus on the UI thread instead of running it now, so it takes
            // effect after the work already waiting in that queue.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.clearFocus();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (searchModeFlag) {
            // The activity's inflater is used rather than the one passed in. The menu must contain
            // R.id.action_search with a SearchView action view, or the cast or the listener call
            // fails.
            getActivity().getMenuInflater().inflate(R.menu.content_search, menu);
            searchView = (SearchView) MenuItemCompat
                    .getActionView(menu.findItem(R.id.action_search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Clearing dataList before fetchCardSet(0) makes the new results start an
                    // empty list instead of being appended to the old ones.
                    keyword = query;
                    nocontentsMessage.setVisibility(View.GONE);
                    dataList.clear();
                    fetchCardSet(0);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's default handling, so only
                    // a submit starts a search.
                    return false;
                }

            });
            // The view is expanded so the field shows at once, without a submit button, and then
            // unfocused.
            searchView.setIconified(false);
            searchView.setSubmitButtonEnabled(false);
            searchView.clearFocus();
        }
    }

    @Override
    protected String getSearchPath() {
        return searchPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchView != null) {
            // The text is emptied with submit set to false, so onQueryTextSubmit isn't triggered
            // while the view is torn down.
            searchView.setQuery("", false);
        }
    }

    @Override
    protected void fetchCardSet(Integer page) {
        // Offline, the dialog is shown and the refresh ended. Nothing is requested and loadingFlag
        // is left as it was.
        if (!isReachable()) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            ((PullToRefreshListView) getView()
                    .findViewById(R.id.catelog_content_list)).onRefreshComplete();
        } else {
            // Only the first page shows the footer before the request. The callback hides it again
            // when it finds no next page.
            if (page == 0) {
                visibleFooter();
            }
            // A call made while a request is in flight is dropped. The flag is set before the
            // request and cleared first thing in the callback.
            if (!loadingFlag) {
                loadingFlag = true;
                // The hosting activity must be a GZBaseActivity, or this cast throws.
                final GZBaseActivity activity = (GZBaseActivity) getActivity();
                activity.showProgressDialog();
                new SearchLogic().searchContent(this, getSearchPath(), categoryModel, keyword,
                        sortType, page, new SearchLogicModelCallback() {
                            @Override
                            public void showCallback(ArrayList<ContentModel> dataList, Integer nextPageNo,
                                    Boolean existsNextPage) {
                                SearchListFragment.this.loadingFlag = false;
                                // The page number and flag come from the response and are kept for
                                // the next fetchCardSet call.
                                SearchListFragment.this.currentPageNo = nextPageNo;
                                SearchListFragment.this.existsNextPage = existsNextPage;
                                // A null list leaves the accumulated results and the empty message
                                // untouched; the footer is hidden and the refresh and dialog end.
                                if (dataList == null) {
                                    invisibleFooter();
                                    ((PullToRefreshListView) getView()
                                            .findViewById(R.id.catelog_content_list)).onRefreshComplete();
                                    activity.dismissProgressDialog();
                                } else {
                                    if (!existsNextPage) {
                                        invisibleFooter();
                                    }
                                    // Results accumulate across pages: 20 items from page 0 and 15
                                    // from the next page leave 35 in dataList.
                                    SearchListFragment.this.dataList.addAll(dataList);
                                    // The empty message depends on the whole accumulated list, so
                                    // an empty later page keeps the earlier results showing.
                                    if (SearchListFragment.this.dataList.size() == 0) {
                                        nocontentsMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        nocontentsMessage.setVisibility(View.GONE);
                                    }
                                    PullToRefreshListView listView = (PullToRefreshListView) getView()
                                            .findViewById(R.id.catelog_content_list);
                                    listView.onRefreshComplete();
                                    // The list view's adapter must be a WrapperListAdapter around
                                    // a ContentListAdapter; otherwise one of these casts throws.
                                    ContentListAdapter adapter = (ContentListAdapter) ((WrapperListAdapter) listView
                                            .getRefreshableView().getAdapter())
                                            .getWrappedAdapter();
                                    // Redraws the rows after the new results were added.
                                    adapter.notifyDataSetChanged();
                                    activity.dismissProgressDialog();
                                }
                            }
                        });
            }
        }
    }

}
