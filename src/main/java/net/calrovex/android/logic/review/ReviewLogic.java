/*
 * Builds a GET request for the review/ path and hands it to the shared GZDataAccessManager through
 * its select path. A plain GZSelectModelWithNetworkApiAsyncAccess carries the caller's Callback,
 * with no override hooks of its own.
 */
package net.calrovex.android.logic.review;

import android.app.Activity;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * 復習のロジッククラス
 */
public class ReviewLogic {

    /**
     * 復習バッジのリクエストをする
     */
    public void requestReviewBadge(Activity activity, Callback callback){
        // The callback and request are both set before dispatch, so the manager receives a fully
        // filled model.
        GZSelectModelWithNetworkApiAsyncAccess dataAccessModel = new GZSelectModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(activity);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "review/";
        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }

}
