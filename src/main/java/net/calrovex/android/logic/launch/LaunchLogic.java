/*
 * Starts the app's launch call. It sends a GET to "launch" through the select-type asynchronous
 * access, with general errors silenced, and passes the result to the caller's callback.
 */
package net.calrovex.android.logic.launch;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * ランチ：logic処理
 */
public class LaunchLogic {

    /**
     * ランチスタート
     *
     * @param	fragment	フラグメント
     * @param 	cb			コールバック
     */
    public void index(Fragment fragment, final GZDataAccessBaseModel.Callback cb) {

        // リクエストモデルの設定
        GZSelectModelWithNetworkApiAsyncAccess m = new GZSelectModelWithNetworkApiAsyncAccess();

        //サイレントエラー
        m.silentGeneralErrors = true;

        // コールバックを設定
        m.callback = cb;

        // The request is bound to the given fragment and carries no parameters, only the method
        // and the path.
        GZApiRequestModel r = new GZApiRequestModel(fragment);
        r.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        r.accessPath = "launch";

        // The request must be attached to the model before the manager runs it, because the
        // manager receives only the model.
        m.apiRequestModel = r;

        //ロジック実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(m);
    }

}
