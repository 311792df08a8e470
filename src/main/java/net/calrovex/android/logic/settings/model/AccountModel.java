/*
 * Holds a member's account and settings data built from one JSON response object.
 * initWithJSONObject copies each top-level key into a field, then hands nested objects and arrays
 * to PushQuizSettingModel, UserPropertyModel and UserCategoryModel, whose factories build the
 * child models. After it returns, userProperty is null when the response has no property object,
 * because UserPropertyModel returns null for null input. userCategories is never null, because
 * UserCategoryModel.initWithJsonArray returns an empty list for a missing array. The assignments
 * are independent of each other, so their order in the factory does not matter.
 */
package net.calrovex.android.logic.settings.model;

import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;

import org.json.JSONObject;

/**
 * アカウント情報を保持
 * 
 */
public class AccountModel {

    // メンバーID
    public Integer            memberId;
    /**
     * The profile fields below are copied from JSON keys of the same names. The code fields
     * genderCd, marriageCd and occupationCd keep the raw strings from the server.
     */
    public String             nickName;
    public String             emailAddress;
    /**
     * This is a boxed Boolean parsed from a string value rather than read as a JSON boolean.
     */
    public Boolean            filledPassword;
    public String             firstName;
    public String             lastName;
    public String             learningGoal;
    public String             introduction;
    public String             genderCd;
    public Date               birthDate;
    public String             marriageCd;
    public String             occupationCd;
    public String             professionalAffiliation;

    // 学習プロパティ情報
    public UserPropertyModel  userProperty;

    // 興味のあるカテゴリリスト
    public ArrayList<UserCategoryModel> userCategories;

    // プッシュ通知設定フラグ
    public boolean            pushNotificationFlg;

    // メール受信設定フラグ
    public boolean            emailFlg;

    /**
     * Unlike pushNotificationFlg and emailFlg, these three notification flags are left as the raw
     * strings from the JSON and are not converted to booleans.
     */
    public String             likeNotificationFlg;
    public String             masterNotificationFlg;
    public String             addMysetsNotificationFlg;

    // クイズプッシュ通知使用フラグ
    public boolean            pushQuizNotificationFlg;

    // クイズプッシュ通知設定
    public PushQuizSettingModel  pushQuizSettingModel;

    // 一日の標準マスター獲得数
    public Integer            dailyMasterTargetNum;

    // 1日の目標覚えた数
    public Integer            dailyTargetNum;

    // 1日の目標タイプ
    public String             dailyTargetType;


    /**
     * JSONオブジェクトからインスタンス生成
     * 
     * @param jsonObject
     * @return
     */
    public static AccountModel initWithJSONObject(JSONObject jsonObject) {
        // Every field is assigned directly from jsonObject with no validation step, so whatever
        // the GZJSONObjectUtil getters return is stored as is.
        AccountModel accountModel = new AccountModel();

        accountModel.memberId = GZJSONObjectUtil.getInt(jsonObject, "memberId");
        accountModel.nickName = GZJSONObjectUtil.getString(jsonObject, "nickName");
        accountModel.emailAddress = GZJSONObjectUtil.getString(jsonObject, "emailAddress");
        // The flag arrives as a string and goes through GZBooleanUtil.parseBoolean, as do
        // pushQuizNotificationFlg, pushNotificationFlg and emailFlg.
        accountModel.filledPassword = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "filledPassword"));
        accountModel.firstName = GZJSONObjectUtil.getString(jsonObject, "firstName");
        accountModel.lastName = GZJSONObjectUtil.getString(jsonObject, "lastName");
        accountModel.learningGoal = GZJSONObjectUtil.getString(jsonObject, "learningGoal");
        accountModel.introduction = GZJSONObjectUtil.getString(jsonObject, "introduction");
        accountModel.genderCd = GZJSONObjectUtil.getString(jsonObject, "genderCd");
        // The date string goes through dateFromJsonStr rather than being stored as text.
        accountModel.birthDate = AccountModel.dateFromJsonStr(GZJSONObjectUtil.getString(jsonObject, "birthDate"));
        accountModel.marriageCd = GZJSONObjectUtil.getString(jsonObject, "marriageCd");
        accountModel.occupationCd = GZJSONObjectUtil.getString(jsonObject, "occupationCd");
        accountModel.professionalAffiliation = GZJSONObjectUtil.getString(jsonObject, "professionalAffiliation");
        accountModel.likeNotificationFlg = GZJSONObjectUtil.getString(jsonObject, "likeNotificationFlg");
        accountModel.masterNotificationFlg = GZJSONObjectUtil.getString(jsonObject, "masterNotificationFlg");
        accountModel.addMysetsNotificationFlg = GZJSONObjectUtil.getString(jsonObject, "addMysetsNotificationFlg");
        accountModel.pushQuizNotificationFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "pushQuizNotificationFlg"));

        // プッシュ通知リスト
        JSONObject jsonObjectpushNotification = GZJSONObjectUtil.getJSONObject(jsonObject, "pushQuizSettingsWebBean");
        // When the lookup yields null, pushQuizSettingModel stays null, so anything reading it has
        // to handle that case.
        if(null != jsonObjectpushNotification){
            accountModel.pushQuizSettingModel = PushQuizSettingModel.initWithJSONObject(jsonObjectpushNotification);
        }

        // ユーザープロパティモデル
        accountModel.userProperty = 
                UserPropertyModel.initWithJSONObject(
                        GZJSONObjectUtil.getJSONObject(jsonObject, "apiUserPropertyWebBean"));

        // ユーザカテゴリリスト
        accountModel.userCategories = 
                UserCategoryModel.initWithJsonArray(
                        GZJSONObjectUtil.getJSONArray(jsonObject, "apiUserCategoryWebBeans"));
        
        accountModel.pushNotificationFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "pushNotificationFlg"));
        accountModel.emailFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "emailFlg"));
        
        accountModel.dailyMasterTargetNum = GZJSONObjectUtil.getInt(jsonObject, "dailyMasterTargetNum");
        accountModel.dailyTargetNum = GZJSONObjectUtil.getInt(jsonObject, "dailyTargetNum");
        accountModel.dailyTargetType = GZJSONObjectUtil.getString(jsonObject, "dailyTargetType");
        
        return accountModel;
    }

    /**
     * JSONでの日付文字列から解析
     * 
     * @param str
     * @return
     */
    private static Date dateFromJsonStr(String str) {
        // This is a two-stage conversion: the raw JSON value first passes through
        // GZStringUtil.stringFromJsonStr, and only its result is given to
        // GZDateUtil.dateFromString.
        return GZDateUtil.dateFromString(GZStringUtil.stringFromJsonStr(str));
    }
}
