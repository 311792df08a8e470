/*
 * Builds and dispatches the account-settings requests: one GET that reads the account, and POSTs
 * that update the icon, email, password, profile fields, introduction and notification flags. Each
 * method follows the same order: create a data access model, attach the caller's callback, fill a
 * fresh GZApiRequestModel with method, path and parameters, attach it, and hand the model to the
 * shared GZDataAccessManager as the final step. The read goes through
 * selectWithNetworkApiAsyncAccess with an AccountSettingsSelectLogicModel that turns the response
 * into an AccountModel. Every update goes through registerOrUpdateWithNetworkApiAsyncAccess with
 * an AccountSettingsUpdateLogicModel. No state is kept between calls.
 */
package net.calrovex.android.logic.settings;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;

/**
 * アカウント設定のロジッククラス
 */
public class AccountSettingsLogic {

    /**
     * ユーザー情報取得
     * 
     * @param fragment フラグメント
     * @param showCallback コールバック
     */
    public void selectAccountInfo(Fragment fragment, AccountSettingsSelectLogicModel.LogicModelCallback showCallback){
        // Logic生成
        AccountSettingsSelectLogicModel dataAccessModel = new AccountSettingsSelectLogicModel();

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "account/";
        dataAccessModel.apiRequestModel = apiRequestModel;

        // The show callback is set through setShowCallback rather than the base callback field,
        // because AccountSettingsSelectLogicModel passes the parsed AccountModel to it. It must
        // therefore be set before dispatch.
        dataAccessModel.setShowCallback(showCallback);

        // DataAccess実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }

    /**
     * プロフィールの写真をサーバーに送信
     *
     * @param fragment フラグメント
     * @param fileData ファイルのByte列
     * @param fileExt 拡張子
     * @param callback コールバック
     */
    public void updateIcon(Fragment fragment, byte[] fileData, String fileExt, Callback callback){
        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        // fileUpload marks this request as a file upload, and the extension is stored both inside
        // fileName and on its own in fileExt.
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/icon/";

        // ファイルをアップロードするときは、拡張子などの情報も追加する
        // LogicModelに渡ってきたファイルを登録
        apiRequestModel.fileUpload = true;
        apiRequestModel.fileParamName = "iconFile";
        // The upload name is built from the extension: fileExt "png" gives "icon.png", and a null
        // fileExt gives "icon.null", since String.format prints null as that text.
        apiRequestModel.fileName = String.format("icon.%s", fileExt);
        apiRequestModel.fileExt = fileExt;
        // Assignment stores the caller's array reference itself, not a copy, so later changes to
        // fileData are visible through the request.
        apiRequestModel.file = fileData;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);

    }

    /**
     * メールアドレスをサーバーに送信
     *
     * @param fragment フラグメント
     * @param email メールアドレス
     * @param callback コールバック
     */
    public void updateEmail(Fragment fragment, String email, Callback callback){

        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/email/";

        // パラメータを追加
        // メールアドレス
        Map<String, String> params = new HashMap<>();
        // A null or empty email leaves the map empty, so the POST is still sent but carries no
        // memberEmail.
        if (!TextUtils.isEmpty(email)) {
            params.put("memberEmail", email);
        }
        apiRequestModel.params = params;



        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }

    /**
     * パスワードをサーバーに送信
     *
     * @param fragment フラグメント
     * @param password パスワード
     * @param callback コールバック
     */
    public void updatePassword(Fragment fragment, String password, Callback callback){

        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/password/";

        // パラメータを追加
        // パスワード
        Map<String, String> params = new HashMap<>();
        // Same rule as email: an empty password is left out, and the request goes out with an
        // empty map.
        if (!TextUtils.isEmpty(password)) {
            params.put("memberPassword", password);
        }
        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);

    }

    /**
     * プロフィールの各情報をサーバーに送信
     *
     * @param fragment フラグメント
     * @param nickname ニックネーム
     * @param firstName 性
     * @param lastName 名
     * @param genderCd 性別
     * @param birthDate 誕生日
     * @param marriageCd 結婚状況
     * @param occupationCd 職業
     * @param professionalAffiliation 所属
     * @param callback コールバック
     */
    public void updateProfileWithNickname(Fragment fragment, String nickname, String firstName,
                                          String lastName, String genderCd, Date birthDate,
                                          String marriageCd, String occupationCd,
                                          String professionalAffiliation, Callback callback){

        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        // Profile fields share one endpoint, account/edit/, while email, password, icon,
        // introduction and notifications each have their own sub-path.
        apiRequestModel.accessPath = "account/edit/";

        // パラメータを追加
        // ニックネーム
        Map<String, String> params = new HashMap<>();
        // Every profile field follows one rule: it is added only when non-empty (or, for
        // birthDate, non-null). A call with only nickname set therefore sends a single nickname
        // entry and leaves every other field out of the request.
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        // 性
        if (!TextUtils.isEmpty(firstName)) {
            params.put("firstName", firstName);
        }
        // 名
        if (!TextUtils.isEmpty(lastName)) {
            params.put("lastName", lastName);
        }
        // 性別
        if (!TextUtils.isEmpty(genderCd)) {
            params.put("genderCd", genderCd);
        }
        // 誕生日
        if (birthDate != null) {
            // birthDate is the one non-string field, and GZDateUtil.stringFromDate turns it into
            // the text value that is sent.
            params.put("birthDate", GZDateUtil.stringFromDate(birthDate));
        }
        // 結婚状況
        if (!TextUtils.isEmpty(marriageCd)) {
            params.put("marriageCd", marriageCd);
        }
        // 職業
        if (!TextUtils.isEmpty(occupationCd)) {
            params.put("occupationCd", occupationCd);
        }
        // 所属
        if (!TextUtils.isEmpty(professionalAffiliation)) {
            params.put("professionalAffiliation", professionalAffiliation);
        }
        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);

    }

    /**
     * 自己紹介をサーバーに送信
     *
     * @param fragment　フラグメント
     * @param introOrNull 自己紹介テキスト or null
     * @param callback コールバック
     */
    public void updateIntroduction(Fragment fragment, String introOrNull, Callback callback){

        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/introduction/";

        // パラメータを追加
        // 自己紹介
        Map<String, String> params = new HashMap<>();
        // Unlike the other update methods, the introduction key is always present. Non-empty text
        // is sent as is, while null or empty text maps the key to a null value instead of omitting
        // it.
        if (!TextUtils.isEmpty(introOrNull)) {
            params.put("introduction", introOrNull);
        }
        else {
            params.put("introduction", null);
        }
        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);

    }

    /**
     * 通知設定をサーバーに送信
     *
     * @param fragment　フラグメント
     * @param isPush プッシュ通知をするか否か
     * @param isEmail メール通知をするか否か
     * @param callback コールバック
     */
    public void updateNotificationSettings(Fragment fragment, boolean isPush, boolean isEmail, Callback callback){

        // Logic生成
        AccountSettingsUpdateLogicModel dataAccessModel = new AccountSettingsUpdateLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/notificationsettings/";

        // 通知設定を追加
        Map<String, String> params = new HashMap<>();
        // Both flags are always sent, each converted by GZBooleanUtil.stringFromBool, so this
        // method cannot update only one of them.
        params.put("emailFlg", GZBooleanUtil.stringFromBool(isEmail));
        params.put("pushNotificationFlg", GZBooleanUtil.stringFromBool(isPush));

        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
