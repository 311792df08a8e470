/*
 * Shows one level of a category tree as a list and lets the user drill down until a leaf category
 * is chosen. newInstance packs path, itemCategoryId and the current selections into arguments,
 * which onCreate reads back. onActivityCreated binds a CategorySelectionAdapter to dataList and
 * configs. configureCategoryListView fills both lists once the category comes from the cache or
 * from CategoryLogic. Tapping an entry with children pushes a child fragment whose callback is
 * this fragment, while tapping a leaf ends the selection. Each level on the way back prepends its
 * own categoryModel to the chain, forwards it to its callback and pops itself.
 */
package net.calrovex.android.views.edit_cardset;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.cache.GZCategoryManager;
import net.calrovex.android.logic.browse.CategoryLogic;
import net.calrovex.android.logic.browse.CategoryLogicModel.CategoryLogicModelCallback;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.edit_cardset.adapter.CategorySelectionAdapter;
import net.calrovex.android.views.edit_cardset.adapter.CategorySelectionAdapter.Config;

public class CategorySelectionFragment extends Fragment implements
        CategorySelectionFragmentCallback {
    /**
     * A null or empty path skips the cache lookup in fetchCategory and goes straight to
     * CategoryLogic.
     */
    private String path; // path can be nil

    private Long itemCategoryId;
    /**
     * This field and selectedCategoryModels are handed to the adapter and passed unchanged to
     * every child level.
     */
    CategoryModel selectedCategoryModel;
    ArrayList<CategoryModel> selectedCategoryModels;
    /**
     * The category whose children this level lists; it stays null until fetchCategory resolves it.
     */
    CategoryModel categoryModel;
    /**
     * configureCategoryListView appends to dataList and configs in step, one Config per model, so
     * configs.get(i) tells the adapter how to draw dataList.get(i).
     */
    private ArrayList<CategoryModel> dataList;
    private ArrayList<Config> configs;
    /**
     * Set by the level that pushed this one; when null, selections are not reported but the
     * fragment still pops.
     */
    protected CategorySelectionFragmentCallback callback;

    public void setCallback(CategorySelectionFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * Values go through the arguments Bundle so the fragment can be re-created with the same
     * arguments.
     */
    public static CategorySelectionFragment newInstance(String path,
            Long itemCategoryId, CategoryModel selectedCategoryModel,
            ArrayList<CategoryModel> selectedCategoryModels) {
        CategorySelectionFragment fragment = new CategorySelectionFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putSerializable("itemCategoryId", itemCategoryId);
        args.putSerializable("selectedCategoryModel", selectedCategoryModel);
        args.putSerializable("selectedCategoryModels", selectedCategoryModels);
        fragment.setArguments(args);
        return fragment;
    }

    public CategorySelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the default constructor is used without newInstance; path then
        // stays null and fetchCategory falls back to CategoryLogic.
        if (getArguments() != null) {
            path = getArguments().getString("path");
            itemCategoryId = (Long) getArguments().getSerializable(
                    "itemCategoryId");
            selectedCategoryModel = (CategoryModel) getArguments()
                    .getSerializable("selectedCategoryModel");
            selectedCategoryModels = (ArrayList<CategoryModel>) getArguments()
                    .getSerializable("selectedCategoryModels");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_selection,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.selectCategory);
        boolean isFetchNecessary = false;
        // The fragment instance keeps its fields when only its view is rebuilt, so the lists are
        // created and fetched on the first view creation only and reused afterwards.
        if (dataList == null) {
            dataList = new ArrayList<CategoryModel>();
            configs = new ArrayList<CategorySelectionAdapter.Config>();
            isFetchNecessary = true;
        }

        // Set up the list view AND 选择事件
        ListView mListView = (ListView) getView().findViewById(
                R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ListView listView = (ListView) getView().findViewById(
                        R.id.listView);
                CategoryModel selectedCategoryModel = (CategoryModel) listView
                        .getItemAtPosition(position);
                // A category with children opens a deeper level. In this scope
                // selectedCategoryModel is the tapped item, so the outer field is named explicitly
                // to pass the original selection down.
                if (selectedCategoryModel.childrenItemCategoryCount > 0) {
                    CategorySelectionFragment categorySelectionFragment = CategorySelectionFragment
                            .newInstance(selectedCategoryModel.path,
                                    selectedCategoryModel.itemCategoryId,
                                    CategorySelectionFragment.this.selectedCategoryModel,
                                    selectedCategoryModels);
                    // The child reports back through this fragment, which is how each level gets
                    // to add its own category to the chain.
                    categorySelectionFragment.setCallback(CategorySelectionFragment.this);
                    ((GZBaseActivity) getActivity())
                            .pushContent(categorySelectionFragment);
                } else {
                    CategorySelectionFragment.this
                            .didSelectCategory(selectedCategoryModel);
                }
            }

        });

        // The adapter is given this fragment as its CategorySelectionFragmentCallback as well as
        // the shared lists.
        mListView.setAdapter(new CategorySelectionAdapter(getActivity(), 0,
                dataList, CategorySelectionFragment.this.selectedCategoryModel, selectedCategoryModels,
                configs, CategorySelectionFragment.this));

        // On later view rebuilds the lists already hold data, so no second fetch is made.
        if (isFetchNecessary)
            fetchCategory();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending select task is cancelled when the view goes away, since updateListAdapter
        // dereferences getView(), which is null after this point.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    @Override
    public void didSelectCategory(CategoryModel categoryModel) {
        // The leaf chain starts as [this level's category, chosen leaf]. For example, leaf L under
        // P gives [P, L], and a root level R then prepends itself to make [R, P, L].
        ArrayList<CategoryModel> chainList = new ArrayList<CategoryModel>();
        chainList.add(0, categoryModel);
        chainList.add(0, this.categoryModel);
        if (callback != null)
            callback.didSelectCategory(categoryModel, chainList);

        ((GZBaseActivity) getActivity()).popContent();
    }

    @Override
    public void didSelectCategory(CategoryModel categoryModel,
            ArrayList<CategoryModel> predecessorChainList) {
        // This mutates the list the child built, adding this level's category at the front before
        // passing it further up.
        predecessorChainList.add(0, this.categoryModel);

        if (callback != null)
            callback.didSelectCategory(categoryModel, predecessorChainList);
        ((GZBaseActivity) getActivity()).popContent();
    }

    /**
     * When a path is given, the cache is tried first by itemCategoryId. Only a cache miss, or an
     * empty path, triggers the CategoryLogic request.
     */
    private void fetchCategory() {
        CategoryModel categoryModel = null;
        if (!TextUtils.isEmpty(path)) {
            categoryModel = GZCategoryManager.sharedInstance()
                    .getCategoryForId(itemCategoryId);
            if (categoryModel != null) {
                this.categoryModel = categoryModel;
                configureCategoryListView();
                return;
            }
        }

        CategoryLogic bcl = new CategoryLogic();
        // The result arrives through showCallback; a null result leaves the list empty.
        bcl.selectCategory(this, path,
                new CategoryLogicModelCallback() {
                    @Override
                    public void showCallback(final CategoryModel categoryModelRes) {
                        if (categoryModelRes != null) {
                            CategorySelectionFragment.this.categoryModel = categoryModelRes;
                            configureCategoryListView();
                        }
                    }
                });
    }

    /**
     * The list only grows here and is never cleared. For example, with children A(a1,a2) and B(b1)
     * and hasChildrenItemCategories true, dataList becomes [A,a1,a2,B,b1] and configs becomes
     * [SECTION,L2,L2,SECTION,L2]; when it is false, only the direct children are added as L1 rows.
     */
    final void configureCategoryListView() {
        if (!categoryModel.hasChildrenItemCategories) {
            dataList.addAll(categoryModel.children);
            for (int i = 0; i < categoryModel.children.size(); i++)
                configs.add(Config.L1);
        } else {
            for (CategoryModel level1 : categoryModel.children) {
                dataList.add(level1);
                configs.add(Config.SECTION);

                dataList.addAll(level1.children);
                for (int i = 0; i < level1.children.size(); i++)
                    configs.add(Config.L2);
            }
        }
        updateListAdapter();
    }

    /**
     * The adapter already holds the lists, so it only needs to be told their contents changed.
     */
    private void updateListAdapter() {
        ListView listView = (ListView) getView().findViewById(R.id.listView);
        CategorySelectionAdapter adapter = (CategorySelectionAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
