/*
 * Holds one push-quiz delivery time as separate hour and minute values, plus the two IDs that link
 * it to its settings records. initWithJSONObject copies four integer keys from a JSON object, and
 * PushQuizSettingModel calls it once for each entry of its time array.
 */
package net.calrovex.android.logic.settings.model;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * プッシュクイズ配信設定時間
 * 
 */
public class PushQuizTimeSettingModel implements Serializable {

    public Integer memberPushQuizTimeSettingsId;
    public Integer memberPushQuizSettingsId;
    /**
     * The start time is kept as two Integers, hour and minute, exactly as the JSON sends them.
     */
    public Integer startTmHour;
    public Integer startTmMinute;


    /**
     * JSONオブジェクトからインスタンス生成
     * 
     * @param jsonObject
     * @return
     */
    public static PushQuizTimeSettingModel initWithJSONObject(JSONObject jsonObject) {
        // Each field is copied one-to-one from the key with the same name.
        PushQuizTimeSettingModel pushQuizTimeSettingModel = new PushQuizTimeSettingModel();

        pushQuizTimeSettingModel.memberPushQuizTimeSettingsId = GZJSONObjectUtil.getInt(jsonObject, "memberPushQuizTimeSettingsId");
        pushQuizTimeSettingModel.memberPushQuizSettingsId = GZJSONObjectUtil.getInt(jsonObject, "memberPushQuizSettingsId");
        pushQuizTimeSettingModel.startTmHour = GZJSONObjectUtil.getInt(jsonObject, "startTmHour");
        pushQuizTimeSettingModel.startTmMinute = GZJSONObjectUtil.getInt(jsonObject, "startTmMinute");
        return pushQuizTimeSettingModel;
    }

}
