/*
 * Lets a category list pass up the chosen category together with its chain of categories, root
 * first.
 */
package net.calrovex.android.views.browse;

import java.util.ArrayList;

import net.calrovex.android.logic.browse.model.CategoryModel;

/**
 * {@link CategoryListFragment}のコールバック.
 */
public interface CategoryListFragmentCallback {

    void didSelectCategory(final CategoryModel categoryModel, final ArrayList<CategoryModel> categoryModels);
}
