/*
 * Reports an SNS share to the server. sendShareInformation builds a POST request to "share/"
 * carrying the share type code and attaches the caller's callback. It then submits the request to
 * the shared GZDataAccessManager as a register-or-update call. The method returns nothing, so any
 * outcome reaches the caller only through that callback.
 */
package net.calrovex.android.logic.share;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * シェアロジック
 * 
 */
public class ShareLogic {
    
    /**
     * sns種別
     */
    public enum SnsShareType {
        
        /**
         * バッジ
         */
        BADGE("BAG"),
        /**
         * マスター
         */
        MASTER("MST"),
        /**
         * ランキングアップ
         */
        RANKING_UP("RUP"),
        /**
         * DAILYTarget
         */
        DAILY_TARGET("DTG"),
        /**
         * コンテンツ
         */
        CONTENT("CNT"),
        /**
         * ともだち
         */
        FRIEND("FND"),
        /**
         * クラステストトロフィー
         */
        CLASS_TEST_TROPHY("CTT");
        
        /**
         * This three-letter code is what the server receives as the "sharetype" parameter; for
         * example, FRIEND sends "FND".
         */
        public final String paramValue;

        private SnsShareType(String paramValue) {
            this.paramValue = paramValue; 
        }
    }
    

    /**
     * SNSシェア通知送信
     */
    public void sendShareInformation(Fragment fragment,
            SnsShareType type,
            Callback callback) {

        // 更新処理登録
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess dataAccessModel = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // APIリクエスト設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "share/";

        // パラメータ設定
        Map<String, String> params = new HashMap<String, String>();
        // With a null type the request is still sent, just without a "sharetype" parameter.
        if (type != null) {
            params.put("sharetype", type.paramValue);
        }
        apiRequestModel.params = params;

        // The request is attached only after its method, path and params are set, so the model
        // handed to the manager is complete.
        dataAccessModel.apiRequestModel = apiRequestModel;

        // 更新処理実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }

}
