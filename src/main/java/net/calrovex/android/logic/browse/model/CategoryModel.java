/*
 * Represents a category node and builds trees of such nodes from JSON. initWithJSONObject fills
 * the scalar fields and recurses into "childrenItemCategoryWebBeans", so nested categories become
 * nested models. arrayWithJSONArray applies it to each element of a JSON array. Nodes are
 * Serializable together with their children list.
 */
package net.calrovex.android.logic.browse.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * カテゴリー・オブジェクト。
 */
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public Long itemCategoryId;
    public String itemCategoryName;
    public Integer displayOrderNo;
    public Integer hierarchyRank;
    public String path;
    public Long parentItemCategoryId;
    public Integer childrenItemCategoryCount;
    /**
     * initWithJSONObject does not set this flag; it stays false unless a caller assigns it, as
     * CategoryLogicModel does.
     */
    public boolean hasChildrenItemCategories;
    /**
     * Created at declaration so that parsers can append children without creating the list first.
     */
    public ArrayList<CategoryModel> children = new ArrayList<CategoryModel>();

    /**
     * JSONオブジェクトから該当オブジェクトを作成する。
     *
     * @param data
     *            JSONオブジェクト
     * @return 該当オブジェクト
     */
    public static CategoryModel initWithJSONObject(JSONObject data) {
        CategoryModel category = new CategoryModel();
        // A null object yields a model with null fields and no children, so a null array element
        // still adds an entry.
        if (data != null) {
            category.itemCategoryId = GZJSONObjectUtil.getLong(data, "itemCategoryId");
            category.itemCategoryName = GZJSONObjectUtil.getString(data, "itemCategoryName");
            category.displayOrderNo = GZJSONObjectUtil.getInt(data, "displayOrderNo");
            category.hierarchyRank = GZJSONObjectUtil.getInt(data, "hierarchyRank");
            category.path = GZJSONObjectUtil.getString(data, "path");
            category.parentItemCategoryId = GZJSONObjectUtil.getLong(data, "parentItemCategoryId");
            category.childrenItemCategoryCount = GZJSONObjectUtil.getInt(data, "childrenItemCategoryCount");
            JSONArray childrenArray = GZJSONObjectUtil.getJSONArray(data, "childrenItemCategoryWebBeans");
            // Recursion depth follows the JSON nesting, and each level fills its own children
            // list.
            for (int i = 0; i < childrenArray.length(); i++) {
                JSONObject json = childrenArray.optJSONObject(i);
                CategoryModel child = CategoryModel.initWithJSONObject(json);
                category.children.add(child);
            }
        }
        return category;
    }

    /**
     * JSON配列から該当オブジェクトの配列を作成する。
     *
     * @param array
     *            JSON配列
     * @return 該当オブジェクトの配列
     */
    public static ArrayList<CategoryModel> arrayWithJSONArray(JSONArray array) {
        // Presized to the array length; null elements still produce an entry, so the result keeps
        // the input's length and order.
        ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            categories.add(CategoryModel.initWithJSONObject(json));
        }

        return categories;
    }
}
