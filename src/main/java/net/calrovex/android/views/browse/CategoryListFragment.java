/*
 * Shows one level of a category tree as a list and lets the user drill down or pick a final
 * category. Each level is its own fragment instance. onCreate reads the category's id, path and
 * title, and onActivityCreated attaches the adapter; on first creation, fetchCategory loads the
 * category from the cache or the server, and configureCategoryListView flattens it into rows. A
 * row with children pushes a new instance that shares the preselected chain and reports back to
 * this one; choices travel up through didSelectCategory, each level prepending its own category.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.cache.GZCategoryManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.browse.CategoryLogic;
import net.calrovex.android.logic.browse.CategoryLogicModel.CategoryLogicModelCallback;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.CategoryListAdapter;

public class CategoryListFragment extends Fragment implements CategoryListFragmentCallback {

    private CategoryListFragmentCallback callback;

    public void setCallback(CategoryListFragmentCallback callback) {

        this.callback = callback;
    }

    CategoryModel categoryModel;

    private Long itemCategoryId;

    private String path;

    /**
     * Previously selected chain, root first, used to reopen the same path automatically.
     */
    private ArrayList<CategoryModel> selectCategoryModels;

    /**
     * dataList and configs are parallel: the row at index i is drawn with the style at index i.
     */
    private ArrayList<CategoryModel> dataList;

    private ArrayList<CategoryListAdapter.Config> configs;

    Boolean loadingFlag;

    public static CategoryListFragment newInstance(CategoryModel categoryModel, ArrayList<CategoryModel> selectCategoryModels) {

        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        args.putSerializable("selectCategoryModels", selectCategoryModels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            CategoryModel categoryModel = (CategoryModel) args.getSerializable("categoryModel");
            if (categoryModel != null) {
                this.itemCategoryId = categoryModel.itemCategoryId;
                this.path = categoryModel.path;
                // A null category means the root level, titled as all contents; id and path stay
                // null, so fetchCategory asks the server with a null path.
                getActivity().setTitle(categoryModel.itemCategoryName);
            } else {
                getActivity().setTitle(getString(R.string.menu_browse_all_contents));
            }
            this.selectCategoryModels = (ArrayList<CategoryModel>) args.getSerializable("selectCategoryModels");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.category_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        GZGAIManager.sendAppView(Screen.SEARCH_CATEGORY);

        loadingFlag = false;

        boolean isFetchCategory = false;

        // The fields outlive the view when only the view is rebuilt, as on return from the back
        // stack, so existing rows are reused and fetching happens only the first time.
        if (dataList == null) {
            dataList = new ArrayList<CategoryModel>();
            configs = new ArrayList<CategoryListAdapter.Config>();
            isFetchCategory = true;
        }

        ListView categoryListView = (ListView) getView().findViewById(R.id.browse_list_contents_list_view);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CategoryModel categoryModel = (CategoryModel) ((ListView) getView().findViewById(R.id.browse_list_contents_list_view)).getItemAtPosition(position);

                // A row with children opens a deeper level, and a row without children is a final
                // choice. A row whose parent id is 0 is passed on as null.
                if (categoryModel.childrenItemCategoryCount.intValue() > 0) {
                    pushCategoryListFragment(categoryModel);
                } else {
                    categoryModel = (categoryModel.parentItemCategoryId == 0) ? null : categoryModel;
                    didSelectCategory(categoryModel);
                }
            }
        });

        categoryListView.setAdapter(new CategoryListAdapter(getActivity(), 0, dataList, selectCategoryModels, configs));

        if (isFetchCategory) {
            fetchCategory();
        }
    }

    /**
     * Handles a final choice at this level by building the chain [this level's category, chosen
     * category] and opening a LibraryTopFragment with both.
     */
    final void didSelectCategory(final CategoryModel categoryModel) {

        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        categoryModels.add(0, categoryModel);
        categoryModels.add(0, this.categoryModel);

        if (callback != null) {
        }

        LibraryTopFragment fragment = new LibraryTopFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectCategoryModel", categoryModel);
        args.putSerializable("categoryModels", categoryModels);
        fragment.setArguments(args);

        ((GZBaseActivity) getActivity()).pushContent(fragment);
    }

    /**
     * Called by a deeper level with the chain built below it. Prepending keeps the chain root
     * first: for example, [B, C] arriving at level A becomes [A, B, C]. The call is then forwarded
     * up, and this level pops itself.
     */
    @Override
    public void didSelectCategory(final CategoryModel categoryModel, final ArrayList<CategoryModel> categoryModels) {

        categoryModels.add(0, this.categoryModel);

        if (callback != null) {
            callback.didSelectCategory(categoryModel, categoryModels);
        }

        ((GZBaseActivity) getActivity()).popContent();
    }

    protected void fetchCategory() {

        // Returns before loadingFlag is set, so a later call can retry once the network is back.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        if (loadingFlag) {
            return;
        }

        loadingFlag = true;

        // A cached category with this id skips the server request and is laid out at once.
        if (itemCategoryId != null) {
            CategoryModel model = GZCategoryManager.sharedInstance().getCategoryForId(itemCategoryId);
            if (model != null) {
                loadingFlag = false;
                categoryModel = model;
                configureCategoryListView();
                return;
            }
        }

        // The root level and cache misses go to the server by path; the callback clears the flag,
        // stores the result and builds the rows.
        new CategoryLogic().selectCategory(this, path, new CategoryLogicModelCallback() {

            @Override
            public void showCallback(CategoryModel categoryModel) {

                loadingFlag = false;

                CategoryListFragment.this.categoryModel = categoryModel;

                configureCategoryListView();
            }
        });
    }

    /**
     * Appends rows for categoryModel to both lists in step. Example: with
     * hasChildrenItemCategories true and two children that have 2 and 1 children of their own,
     * this gives 6 rows: the category as L1, the first child as SECTION, two L2 rows, the second
     * child as SECTION, and one L2 row. With the flag false, only the category and its direct
     * children appear, all as L1.
     */
    final void configureCategoryListView() {

        dataList.add(categoryModel);
        configs.add(CategoryListAdapter.Config.L1);

        if (!categoryModel.hasChildrenItemCategories) {
            dataList.addAll(categoryModel.children);

            for (int i = 0; i < categoryModel.children.size(); i++) {
                configs.add(CategoryListAdapter.Config.L1);
            }
        } else {
            for (CategoryModel parentModel : categoryModel.children) {
                dataList.add(parentModel);
                configs.add(CategoryListAdapter.Config.SECTION);

                dataList.addAll(parentModel.children);
                for (int i = 0; i < parentModel.children.size(); i++) {
                    configs.add(CategoryListAdapter.Config.L2);
                }
            }
        }

        updateListAdapter();

        // 選択済みのカテゴリリスト
        CategoryModel nextSelectedCategoryModel = getNextSelectedCategoryModel(categoryModel);
        // When this level lies on the preselected chain, the next level opens automatically,
        // walking down the saved path one fragment at a time.
        if (nextSelectedCategoryModel != null) {
            pushCategoryListFragment(nextSelectedCategoryModel);
        }
    }

    private void updateListAdapter() {

        // The adapter set in onActivityCreated was built over dataList and configs, so notifying
        // it shows the new rows.
        ListView categoryListView = (ListView) getView().findViewById(R.id.browse_list_contents_list_view);
        CategoryListAdapter categoryListAdapter = (CategoryListAdapter) categoryListView.getAdapter();
        categoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Finds parentModel in the chain by id and returns the element after it, unless that element
     * is the last one. Example: for [A, B, C], A gives B, while B gives null because index 2 is
     * the last; a missing id or a null chain also gives null.
     */
    private CategoryModel getNextSelectedCategoryModel(CategoryModel parentModel) {

        if (selectCategoryModels == null) {
            return null;
        }

        for (int i = 0; i < selectCategoryModels.size(); i++) {
            CategoryModel model = selectCategoryModels.get(i);
            if (model != null && model.itemCategoryId.longValue() == parentModel.itemCategoryId.longValue()) {

                int result = i + 1;
                if (result != selectCategoryModels.size() - 1) {
                    return selectCategoryModels.get(result);
                }

                return null;
            }
        }

        return null;
    }

    final void pushCategoryListFragment(final CategoryModel categoryModel) {

        // The child shares the same preselected chain and reports its selections back to this
        // fragment.
        CategoryListFragment fragment = newInstance(categoryModel, selectCategoryModels);
        fragment.setCallback(this);
        ((GZBaseActivity) getActivity()).pushContent(fragment);
    }
}
