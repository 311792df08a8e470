/*
 * A select model for sign-in and profile refresh that writes the server's session data to
 * preferences instead of updating a view. callbackForLocalDB reads the "bean" object from the
 * result and stores its userKeyToken and the whole bean as profile info. callbackForViewModel is
 * left empty.
 */
package net.calrovex.android.logic.sign_in;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * ログイン処理
 * 
 */
public class SignInLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    /**
     * This does nothing, so no view model is updated from these responses.
     */
    @Override
    public void callbackForViewModel(GZJsonResultModel gzJsonResultModel) {
        // NOP
    }

    /**
     * ローカルDBへの保存
     */
    @Override
    public void callbackForLocalDB(GZJsonResultModel gzJsonResultModel) {

        // 戻り値
        JSONObject jsonObject = gzJsonResultModel.resultMap;
        // A result without a map ends processing here with nothing saved.
        if (jsonObject == null) {
            return;
        }

        // ユーザセッションを保存
        JSONObject userSessionModel = GZJSONObjectUtil.getJSONObject(jsonObject, "bean");
        // The token and profile are saved only when "bean" is present; otherwise this method
        // leaves the stored values unchanged.
        if(userSessionModel != null){
            GZPreferenceManager pm = GZPreferenceManager.sharedManager();
            // The token is written before the profile, and both come from the same bean object.
            pm.setUserKeyToken(GZJSONObjectUtil.getString(userSessionModel, "userKeyToken"));
            // プロファイル情報を保存
            pm.setProfileInfo(userSessionModel);
        }
    }
}
