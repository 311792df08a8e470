/*
 * Shows a browse list of content from the "popular" search path with the index visible, optionally
 * filtered by a category passed in or chosen from the options menu. This class supplies the path,
 * menu, title and a category-filtered adapter; the loading and paging are inherited from
 * AbstractContentSearchFragment. Picking a category stores it and drops dataList, while clearing
 * it from a section header resets both category fields and the adapter's copy, then calls refresh.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.CategoryFilteredContentsListAdapter;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.browse.base.AbstractContentSearchFragment;
import net.calrovex.android.views.browse.view.ContentListView;

public class PopularContentListFragment extends AbstractContentSearchFragment {

    /**
     * Stores the category picked in CategoryListFragment; dataList is set to null so the results
     * for the previous category are not kept.
     */
    private CategoryListFragmentCallback callback = new CategoryListFragmentCallback() {

        @Override
        public void didSelectCategory(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {
            PopularContentListFragment.this.categoryModel = categoryModel;
            PopularContentListFragment.this.categoryModels = categoryModels;
            PopularContentListFragment.this.dataList = null;
        }
    };

    /**
     * Clears the filter. The fields and the adapter's category are reset before refresh(), so the
     * reload runs with no category.
     */
    private View.OnClickListener onSectionRightSideMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopularContentListFragment.this.categoryModel = null;
            PopularContentListFragment.this.categoryModels = null;
            if (PopularContentListFragment.this.adapter instanceof CategoryFilteredContentsListAdapter) {
                ((CategoryFilteredContentsListAdapter)PopularContentListFragment.this.adapter).clearCategoryModel();
            }
            PopularContentListFragment.this.refresh();
        }
    };

    /**
     * Arguments are kept in a Bundle so they survive framework recreation; onCreate reads them
     * back under the same keys.
     */
    public static PopularContentListFragment newInstance(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {
        PopularContentListFragment fragment = new PopularContentListFragment();

        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        args.putSerializable("categoryModels", categoryModels);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getSearchPath() {
        return "popular";
    }

    @Override
    protected boolean doCancelAsyncTask() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is created without newInstance; the category fields
        // then stay unchanged.
        Bundle args = getArguments();
        if (args != null) {
            categoryModel = (CategoryModel)args.getSerializable("categoryModel");
            categoryModels = (ArrayList<CategoryModel>)args.getSerializable("categoryModels");
        }

        // Without this, the fragment's menu callbacks are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_popular);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.popular, menu);
        this.onCreateOptionsMenuSearchView(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Opens the category picker with the current category list; the choice arrives through the
        // callback field.
        if (item.getItemId() == R.id.action_category) {
            CategoryListFragment fragment = CategoryListFragment.newInstance(null, categoryModels);
            fragment.setCallback(callback);
            ((GZBaseActivity)getActivity()).pushContentWithFadeAnimation(fragment);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);;
        }

        return result;
    }

    /**
     * Turns on the index; the value is passed to the adapter in createContentListAdapter.
     */
    @Override
    protected boolean isIndexVisible() {
        return true;
    }

    /**
     * The adapter is built on the dataList and categoryModel current at call time, and its section
     * header menu clears the filter.
     */
    @Override
    protected ContentListAdapter<ContentModel> createContentListAdapter() {
        CategoryFilteredContentsListAdapter<ContentModel> adapter =
                new CategoryFilteredContentsListAdapter<ContentModel>(getActivity(), 0, dataList, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE, isIndexVisible(), categoryModel);
        adapter.setOnSectionRightSideMenuClickListener(onSectionRightSideMenuClickListener);
        return adapter;
    }
}
