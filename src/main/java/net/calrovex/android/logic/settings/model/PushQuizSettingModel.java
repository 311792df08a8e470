/*
 * Builds the push-quiz settings from the nested JSON object that AccountModel reads, made up of
 * the content used for quizzes and a list of delivery times. initWithJSONObject converts the
 * content object through ContentModel and each element of the time array through
 * PushQuizTimeSettingModel, keeping the array's order.
 */
package net.calrovex.android.logic.settings.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プッシュクイズ設定
 * 
 */
public class PushQuizSettingModel implements Serializable {

    /**
     * This fixes the Serializable version of the class.
     */
    private static final long serialVersionUID = 1L;
    // プッシュクイズに利用するコンテンツ
    public ContentModel contentModel;
    // プッシュクイズ配信設定時間
    public ArrayList<PushQuizTimeSettingModel> pushQuizTimeSettingsWebBeans;


    /**
     * JSONオブジェクトからインスタンス生成
     * 
     * @param jsonObject
     * @return
     */
    public static PushQuizSettingModel initWithJSONObject(JSONObject jsonObject) {
        PushQuizSettingModel pushQuizSettingModel = new PushQuizSettingModel();

        // プッシュクイズに利用するコンテンツ
        JSONObject jsonObjectContent = GZJSONObjectUtil.getJSONObject(jsonObject, "apiContentWebBean");
        // contentModel stays null when the response carries no content object.
        if(null != jsonObjectContent){
            pushQuizSettingModel.contentModel = ContentModel.initWithJSONObject(jsonObjectContent);
        }

        // プッシュクイズ配信設定時間
        pushQuizSettingModel.pushQuizTimeSettingsWebBeans = new ArrayList<PushQuizTimeSettingModel>();
        JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonObject, "pushQuizTimeSettingsWebBeans");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements are converted and appended in array order, so index i in the list
                // matches index i in the JSON array.
                PushQuizTimeSettingModel pushQuizTimeSettingModel = PushQuizTimeSettingModel.initWithJSONObject(jsonArray.optJSONObject(i));
                // リストに加える
                pushQuizSettingModel.pushQuizTimeSettingsWebBeans.add(pushQuizTimeSettingModel);
            }
        }
        return pushQuizSettingModel;
    }



}
