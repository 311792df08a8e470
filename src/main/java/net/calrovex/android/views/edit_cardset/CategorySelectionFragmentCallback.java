/*
 * Reports a chosen category. The two-argument form also carries the chain of categories from the
 * outer level down to it.
 */
package net.calrovex.android.views.edit_cardset;

import java.util.ArrayList;

import net.calrovex.android.logic.browse.model.CategoryModel;

public interface CategorySelectionFragmentCallback {
    public void didSelectCategory(CategoryModel categoryModel);
    public void didSelectCategory(CategoryModel categoryModel, ArrayList<CategoryModel> predecessorChainList);
}
