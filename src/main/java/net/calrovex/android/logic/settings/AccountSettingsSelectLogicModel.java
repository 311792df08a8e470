/*
 * Data access model for the account read. It carries a screen-side LogicModelCallback, and in
 * callbackForViewModel it converts the "bean" object of the network result into an AccountModel
 * and passes that on.
 */
package net.calrovex.android.logic.settings;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.settings.model.AccountModel;

import org.json.JSONObject;

/**
 * アカウント設定のユーザー情報取得リクエストのロジッククラス
 */
public class AccountSettingsSelectLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    /**
     * Receives the AccountModel built from the response, or null when the result had no resultMap.
     */
    public interface LogicModelCallback {
        // 各ロジックモデルのコールバック(画面表示用)
        void showCallback(AccountModel model);
    }

    // 表示用コールバック
    private LogicModelCallback mShowCallback = null;

    /**
     * 表示用コールバックの設定
     * 
     * @param showCallback 取得した情報をViewModelに入れるコールバック
     */
    public void setShowCallback(LogicModelCallback showCallback) {
        // Must be set before dispatch, because callbackForViewModel invokes it without checking
        // for null.
        mShowCallback = showCallback;
    }

    // ----------------------------------------------- 派生クラスのオーバーライド
    // ------------------------------------------------------

    /**
     * サーバからデータを取得した後に行うメソッド。 レスポンスデータをAccountModelに変換し、表示用コールバックに渡す
     * 
     * @param result APIのレスポンスデータ
     */
    @Override
    public void callbackForViewModel(GZJsonResultModel result) {
        // accountModel stays null when resultMap is null, so the show callback is still called,
        // but with null.
        AccountModel accountModel = null;
        if(result.resultMap != null){
            JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "bean");
            accountModel = AccountModel.initWithJSONObject(jsonObject);
        }
        mShowCallback.showCallback(accountModel);
    }

    /**
     * ローカルデータベースに保存をしたいときに実装する
     */
    @Override
    public void callbackForLocalDB(GZJsonResultModel result) {
    }

}
