/*
 * Turns the category API response into a CategoryModel tree, stores it in GZCategoryManager and
 * passes it to the registered callback. The data access manager calls callbackForViewModel with
 * the parsed result. The root comes from the "bean" object, its child flag from
 * "hasChildrenItemCategories" and further children from the "beans" array. The local-DB hook does
 * nothing.
 */
package net.calrovex.android.logic.browse;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCategoryManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * カテゴリーロジックモデルクラス。
 */
public class CategoryLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {
    /**
     * Must be set through setShowCallback before the response arrives, because
     * callbackForViewModel dereferences it unchecked.
     */
    private CategoryLogicModelCallback mShowCallback = null;

    /**
     * コーリーパックオプジェクトを設定する。
     *
     * @param showCallback
     *            コーリーパックオプジェクト
     */
    public void setShowCallback(CategoryLogicModelCallback showCallback) {
        mShowCallback = showCallback;
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
        // 画面表示用のモデルを作成する。
        CategoryModel category = null;

        JSONObject dataJson = jsonResultModel.resultMap;
        // With no resultMap, nothing is parsed, setCategory is not called and the callback
        // receives null.
        if (dataJson != null) {
            JSONObject categoryJSON = GZJSONObjectUtil.getJSONObject(dataJson, "bean");
            category = CategoryModel.initWithJSONObject(categoryJSON);
            category.hasChildrenItemCategories = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(dataJson,
                    "hasChildrenItemCategories"));
            // 子階層も存在する場合
            JSONArray childrenArray = GZJSONObjectUtil.getJSONArray(dataJson, "beans");
            // Children from "beans" are appended after any children that CategoryModel already
            // built from the bean's own childrenItemCategoryWebBeans, so the list can hold both.
            if (childrenArray != null) {
                for (int i = 0; i < childrenArray.length(); i++) {
                    JSONObject json = childrenArray.optJSONObject(i);
                    CategoryModel child = CategoryModel.initWithJSONObject(json);
                    category.children.add(child);
                }
            }
            GZCategoryManager.sharedInstance().setCategory(category);
        }

        // Runs on every response, so the callback must accept a null category.
        mShowCallback.showCallback(category);
    }

    @Override
    public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
    }

    /**
     * カテゴリーコーリーパックオブジェクト。
     */
    public interface CategoryLogicModelCallback {

        /**
         * カテゴリーを表示する。
         *
         * @param category
         *            カテゴリー
         */
        public void showCallback(CategoryModel category);
    }
}
