/*
 * Lists contents found by a search, page by page, in one of two modes chosen in onCreate. With a
 * category model, it lists that category under the category's name and shows no search field.
 * Without one, it puts a SearchView in the action bar, and each submitted query clears the list
 * and reloads from page 0. fetchCardSet sends the inherited category, the keyword and the sort
 * order to SearchLogic and appends each page to the inherited dataList behind the adapter. The
 * inherited loadingFlag keeps requests from overlapping.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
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

public class LibraryTopSearchListFragment extends AbstractContentSearchFragment {

    /**
     * The search endpoint returned by getSearchPath; only the five-argument newInstance sets it.
     */
    private String searchPath;

    String keyword;

    private String categoryPath;

    private boolean searchModeFlag = false;

    private String sortType;

    private String title;

    SearchView searchView = null;

    /**
     * Category-only variant: the search path, keyword and sort order stay null.
     */
    public static LibraryTopSearchListFragment newInstance(CategoryModel categoryModel) {

        LibraryTopSearchListFragment fragment = new LibraryTopSearchListFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        fragment.setArguments(args);
        return fragment;
    }

    public static LibraryTopSearchListFragment newInstance(CategoryModel categoryModel, String searchPath, String keyword, String categoryPath, String sortType) {

        LibraryTopSearchListFragment fragment = new LibraryTopSearchListFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        args.putString("searchPath", searchPath);
        args.putString("keyword", keyword);
        args.putString("categoryPath", categoryPath);
        args.putString("sortType", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSearchPath() {

        return searchPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            searchPath = args.getString("searchPath");
            categoryModel = (CategoryModel) args.getSerializable("categoryModel");
            if (categoryModel != null) {
                keyword = args.getString("keyword");
                // In category mode the path comes from the category itself, and any categoryPath
                // argument is ignored.
                categoryPath = categoryModel.path;
                sortType = args.getString("sortType");
                title = categoryModel.itemCategoryName;
                searchModeFlag = false;
            } else {
                keyword = args.getString("keyword");
                categoryPath = args.getString("categoryPath");
                sortType = args.getString("sortType");
                // With a path but no category, the title reads all purposes; otherwise it is
                // empty, and onActivityCreated falls back to the search title.
                title = categoryPath != null ? getActivity().getString(R.string.menu_browse_all_purposes) : "";
                searchModeFlag = true;
            }
        }

        // Needed for onCreateOptionsMenu to be called, which adds a menu only in search mode.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(title != null && !title.isEmpty() ? title : getString(R.string.menu_browser_search));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (searchModeFlag) {
            getActivity().getMenuInflater().inflate(R.menu.search_view, menu);

            MenuItem searchItem = menu.findItem(R.id.menu_main_search_view);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {

                    // A new query replaces the old results: the list is emptied and page 0 is
                    // requested. Focus then leaves the field, and returning true stops the default
                    // submit handling.
                    keyword = s;
                    nocontentsMessage.setVisibility(View.GONE);
                    dataList.clear();
                    fetchCardSet(0);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    // Returning false leaves typing to the SearchView's default handling; a search
                    // starts only on submit.
                    return false;
                }
            });

            // Expanded at once so the field is visible, then unfocused so it does not grab focus
            // when the menu appears.
            searchView.setIconified(false);
            searchView.setSubmitButtonEnabled(false);
            searchView.clearFocus();
            searchView.setQueryHint(getString(R.string.placeholder_search));
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (searchView != null) {
            // Empties the text; passing false means no submit, so no search starts.
            searchView.setQuery("", false);
        }
    }

    @Override
    protected void fetchCardSet(final Integer pageNo) {

        // Offline: shows the error and ends the pull-to-refresh animation, since no callback will
        // do it.
        if (!isReachable()) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            ((PullToRefreshListView) getView().findViewById(R.id.catelog_content_list)).onRefreshComplete();
            return;
        }

        // For page 0 the footer is shown even when a request is already running and the method
        // returns below.
        if (pageNo == 0) {
            visibleFooter();
        }

        if (loadingFlag) {
            return;
        }

        // Set before the request and cleared first thing in the callback.
        loadingFlag = true;

        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();

        new SearchLogic().searchContent(this, getSearchPath(), categoryModel, keyword, sortType, pageNo, new SearchLogicModelCallback() {

            @Override
            public void showCallback(ArrayList<ContentModel> results, Integer nextPageNo, Boolean existsNextPage) {

                loadingFlag = false;

                // The paging state is updated before the null check, so it changes even when no
                // results come back.
                currentPageNo = nextPageNo;
                LibraryTopSearchListFragment.this.existsNextPage = existsNextPage;

                // A null result ends loading without touching the list: the footer is hidden, the
                // refresh animation ends and the progress dialog is dismissed.
                if (results == null) {
                    invisibleFooter();
                    ((PullToRefreshListView) getView().findViewById(R.id.catelog_content_list)).onRefreshComplete();
                    activity.dismissProgressDialog();
                    return;
                }

                // The footer stays only while another page exists.
                if (!existsNextPage) {
                    invisibleFooter();
                }

                dataList.addAll(results);

                // Checked after appending, so an empty page that follows earlier results keeps the
                // message hidden.
                if (dataList.size() == 0) {
                    nocontentsMessage.setVisibility(View.VISIBLE);
                } else {
                    nocontentsMessage.setVisibility(View.GONE);
                }

                PullToRefreshListView pullToRefresh = (PullToRefreshListView) getView().findViewById(R.id.catelog_content_list);
                pullToRefresh.onRefreshComplete();

                // ListView wraps its adapter when header or footer views are present, so the
                // content adapter has to be unwrapped before it is notified.
                ListView contentListView = pullToRefresh.getRefreshableView();
                WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) contentListView.getAdapter();
                ContentListAdapter<?> contentListAdapter = (ContentListAdapter<?>) wrapperListAdapter.getWrappedAdapter();
                contentListAdapter.notifyDataSetChanged();

                activity.dismissProgressDialog();
            }
        });
    }
}
