/*
 * Sends sign-in and member-profile requests through the shared GZDataAccessManager. signIn first
 * regenerates the application UUID and then posts the credentials to "signin/". updateProfileInfo
 * and fetchProfileInfo both GET "signin/memberinfo/" with general error notices silenced. signIn
 * and updateProfileInfo use SignInLogicModel, whose callbackForLocalDB saves the session token and
 * profile. fetchProfileInfo uses the plain select model and leaves the response to the caller's
 * callback.
 */
package net.calrovex.android.logic.sign_in;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * ログイン状態を保持
 * 
 */
public class SignInLogic {

    /**
     * サインイン
     * 
     * @param fragment
     * @param emailAddress
     * @param password
     * @param callback
     */
    public void signIn(
            Fragment fragment,
            String emailAddress,
            String password,
            Callback callback) {

        // UUIDを生成
        GZApplication.getApplication().generateUUID(true);

        // サインイン処理処理実行
        SignInLogicModel dataAccessModel = new SignInLogicModel();
        // The model is a SignInLogicModel rather than the plain select model, so the response is
        // handled by its callbackForLocalDB as well as by the caller's callback.
        dataAccessModel.callback = callback;

        // APIリクエスト設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "signin/";

        // パラメータ設定
        Map<String, String> params = new HashMap<String, String>();
        // Empty or null credentials are left out of the request instead of being sent as empty
        // strings; for example, a blank password yields params containing only "email".
        if (!TextUtils.isEmpty(emailAddress)) {
            params.put("email", emailAddress);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // サインイン処理実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }

    /**
     * curretnMemberInfoの更新
     */
    public void updateProfileInfo(Activity activity) {
        // No callback is set here. The only handling of the response is SignInLogicModel's own:
        // its view-model hook does nothing, and its local-DB hook stores the token and profile.
        SignInLogicModel dataAccessModel = new SignInLogicModel();

        // APIリクエスト設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(activity);
        apiRequestModel.methodType = HttpMethodType.METHOD_GET;
        // This is the same endpoint as fetchProfileInfo; the two methods differ only in the model
        // class they use and in whether a callback is attached.
        apiRequestModel.accessPath = "signin/memberinfo/";

        dataAccessModel.apiRequestModel = apiRequestModel;
        // NOTE: 通信に失敗しても、一般的なエラー表示通知はしない
        dataAccessModel.silentGeneralErrors = true;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }

    /**
     * 自分のプロファイル情報を取得
     * 
     * @param fragment
     * @param callback
     */
    public void fetchProfileInfo(
            Fragment fragment,
            Callback callback) {

        // プロフィール情報取得
        GZSelectModelWithNetworkApiAsyncAccess dataAccessModel = new GZSelectModelWithNetworkApiAsyncAccess();
        // This is a plain select model, so no SignInLogicModel local-DB hook is involved, and the
        // caller's callback receives the response.
        dataAccessModel.callback = callback;

        // APIリクエスト設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "signin/memberinfo/";

        dataAccessModel.apiRequestModel = apiRequestModel;
        // NOTE: 通信に失敗しても、一般的なエラー表示通知はしない
        dataAccessModel.silentGeneralErrors = true;

        // プロフィール情報取得
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
