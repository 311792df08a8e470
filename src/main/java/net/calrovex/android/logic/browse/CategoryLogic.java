/*
 * Builds a GET request for the category endpoint, optionally scoped to a parent category path. It
 * hands the request, with a fresh CategoryLogicModel, to the shared data access manager for
 * asynchronous fetching. The result reaches the caller later through the callback stored on that
 * model, not through a return value.
 */
package net.calrovex.android.logic.browse;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.browse.CategoryLogicModel.CategoryLogicModelCallback;

/**
 * カテゴリーロジッククラス。
 */
public class CategoryLogic {

    /**
     * カテゴリーを表示する。
     *
     * @param instance
     *            フラグメントインスタンス
     * @param itemCategoryPath
     *            親カテゴリーPATH
     * @param callback
     *            コーリーパックオプジェクト
     */
    public void selectCategory(Fragment instance, String itemCategoryPath, CategoryLogicModelCallback callback) {
        // logicModelを作成する。
        CategoryLogicModel logicModel = new CategoryLogicModel();
        // The callback is attached before dispatch because the model's callbackForViewModel calls
        // it without a null check.
        logicModel.setShowCallback(callback);

        // apiRequestModelを作成する。
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(instance);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "category/";

        Map<String, String> params = new HashMap<String, String>();
        // A null or empty path leaves the parameter out, so the request goes to category/ alone; a
        // path such as "a/b" adds itemCategoryPath=a/b.
        if (!TextUtils.isEmpty(itemCategoryPath)) {
            params.put("itemCategoryPath", itemCategoryPath);
        }
        apiRequestModel.params = params;
        logicModel.apiRequestModel = apiRequestModel;

        // データ取得を依頼する。
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(logicModel);
    }
}
