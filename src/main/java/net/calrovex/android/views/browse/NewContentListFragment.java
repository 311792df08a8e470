/*
 * Lists newly added contents through the base search fragment, using the fixed path newsets,
 * optionally narrowed to a category. The category menu item opens a CategoryListFragment at the
 * root with the current chain. That fragment's callback stores the chosen category and chain here
 * and drops dataList. The adapter gets a section menu listener that removes the category filter
 * and reloads.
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

public class NewContentListFragment extends AbstractContentSearchFragment {

    public static NewContentListFragment newInstance(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {

        NewContentListFragment fragment = new NewContentListFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        args.putSerializable("categoryModels", categoryModels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSearchPath() {

        // The fixed endpoint returned to the base class as the search path.
        return "newsets";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.categoryModel = (CategoryModel) args.getSerializable("categoryModel");
            this.categoryModels = (ArrayList<CategoryModel>) args.getSerializable("categoryModels");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_browse_new_contents);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browser, menu);

        onCreateOptionsMenuSearchView(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        if (item.getItemId() == R.id.menu_browser_category_menu) {
            // A null category starts the list at the root, and the current chain makes it reopen
            // the levels chosen before.
            CategoryListFragment fragment = CategoryListFragment.newInstance(null, categoryModels);
            // Selections made there go to the callback field below rather than to this fragment.
            fragment.setCallback(callback);
            ((GZBaseActivity) getActivity()).pushContentWithFadeAnimation(fragment);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private CategoryListFragmentCallback callback = new CategoryListFragmentCallback() {

        @Override
        public void didSelectCategory(final CategoryModel categoryModel, final ArrayList<CategoryModel> categoryModels) {

            // Receives the chain root first from the category list; it only stores state, and no
            // fetch starts here.
            NewContentListFragment.this.categoryModel = categoryModel;
            NewContentListFragment.this.categoryModels = categoryModels;
            NewContentListFragment.this.dataList = null;
        }
    };

    @Override
    protected boolean doCancelAsyncTask() {

        return false;
    }

    @Override
    protected ContentListAdapter<ContentModel> createContentListAdapter() {

        // The adapter is built over dataList with the current categoryModel, which is null when no
        // category is set.
        CategoryFilteredContentsListAdapter contentListAdapter = new CategoryFilteredContentsListAdapter(getActivity(), 0, dataList, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE, isIndexVisible(), categoryModel);
        contentListAdapter.setOnSectionRightSideMenuClickListener(onSectionRightSideMenuClickListener);
        return contentListAdapter;
    }

    private View.OnClickListener onSectionRightSideMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Clears the category in the fields and in the adapter before refresh reloads;
            // instanceof is false for a null adapter, so that case is skipped.
            categoryModel = null;
            categoryModels = null;

            if (adapter instanceof CategoryFilteredContentsListAdapter) {
                CategoryFilteredContentsListAdapter categoryAdapter = (CategoryFilteredContentsListAdapter) adapter;
                categoryAdapter.clearCategoryModel();
            }

            refresh();
        }
    };
}
