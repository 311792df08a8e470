/*
 * Posts only the push quiz part of the settings to account/edit/pushquizsettings/, building the
 * same card set, flag and indexed time keys as the combined goal-and-push-quiz request but with no
 * goal fields. It uses PushQuizSettingLogicModel, whose callbackForLocalDB saves the returned
 * profile.
 */
package net.calrovex.android.logic.settings;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.logic.settings.model.PushQuizTimeSettingModel;

public class PushQuizSettingLogic {
    /**
     * pushQuizSettings must not be null, since the loop reads its size directly; an empty list
     * adds no time keys.
     */
    public void sendPushQuizSetting(Fragment fragment, Long cardSetId,
                                    boolean pushQuizNotification,
                                    List<PushQuizTimeSettingModel> pushQuizSettings,
                                    Callback callback){
        // Logic生成
        PushQuizSettingLogicModel dataAccessModel = new PushQuizSettingLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/pushquizsettings/";

        Map<String, String> params = new HashMap<>();

        // A null cardSetId is left out, while the notification flag below is always sent.
        if (cardSetId != null) {
            params.put("cardSetId", String.valueOf(cardSetId));
        }

        // プッシュクイズ設定
        params.put("pushQuizNotificationFlg", GZBooleanUtil.stringFromBool(pushQuizNotification));
        // プッシュクイズ時間設定
        for (int i = 0; i < pushQuizSettings.size(); i++) {
            // Index i is the list position, so keys keep their place even when a null entry is
            // skipped: a list of three with the middle one null yields indices 0 and 2 only.
            PushQuizTimeSettingModel setting = pushQuizSettings.get(i);
            if (setting != null) {
                // Each field is optional per entry. A setting with only startTmMinute 30 at index
                // 0 sends just apiPushQuizTimeEditBeans[0].startTmMinute = "30".
                Integer timeId = setting.memberPushQuizTimeSettingsId;
                if (timeId != null) {
                    params.put(String.format("apiPushQuizTimeEditBeans[%d].memberPushQuizTimeSettingsId", i), String.valueOf(timeId));
                }
                Integer modelId = setting.memberPushQuizSettingsId;
                if (modelId != null) {
                    params.put(String.format("apiPushQuizTimeEditBeans[%d].memberPushQuizSettingsId", i), String.valueOf(modelId));
                }
                Integer startTmHour = setting.startTmHour;
                if (startTmHour != null) {
                    params.put(String.format("apiPushQuizTimeEditBeans[%d].startTmHour", i), String.valueOf(startTmHour));
                }
                Integer startTmMinute = setting.startTmMinute;
                if (startTmMinute != null) {
                    params.put(String.format("apiPushQuizTimeEditBeans[%d].startTmMinute", i), String.valueOf(startTmMinute));
                }
            }
        }
        apiRequestModel.params = params;

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
