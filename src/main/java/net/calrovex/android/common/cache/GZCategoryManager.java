/*
 * Process-wide singleton cache of categories keyed by itemCategoryId; setCategory adds or
 * replaces, getters return null on a miss, and removeAllCategory empties it.
 */
package net.calrovex.android.common.cache;

import android.support.v4.util.LongSparseArray;

import net.calrovex.android.logic.browse.model.CategoryModel;

public class GZCategoryManager {

    private static final GZCategoryManager INSTANCE = new GZCategoryManager();
    private final LongSparseArray<CategoryModel> categoryCache;

    private GZCategoryManager() {
        this.categoryCache = new LongSparseArray<>();
    }

    public static GZCategoryManager sharedInstance() {
        return INSTANCE;
    }

    public CategoryModel getCategoryForId(Long categoryId) {
        return categoryCache.get(categoryId);
    }

    public void setCategory(CategoryModel category) {

        // Null categories are ignored rather than stored.
        if (category != null) {
            categoryCache.put(category.itemCategoryId, category);
        }
    }

    public CategoryModel getRootCategoryModel() {
        // Looks up id 1, so this returns null until a category with that id has been set.
        return getCategoryForId(1L);
    }

    public void removeAllCategory(){
        categoryCache.clear();
    }

}
