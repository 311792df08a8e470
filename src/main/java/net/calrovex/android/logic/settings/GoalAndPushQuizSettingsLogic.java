/*
 * Sends the daily goal and the push quiz settings together in one POST to
 * account/edit/dailygoalpushquizsettings/, flattening the list of time settings into indexed form
 * keys. It uses GoalAndPushQuizSettingsLogicModel, whose callbackForLocalDB override stores the
 * returned profile in preferences.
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

public class GoalAndPushQuizSettingsLogic {
    /**
     * pushQuizSettings must be non-null, since its size is read directly; an empty list sends only
     * the goal, card set and flag entries.
     */
    public void sendGoalAndPushQuizSettings(Fragment fragment,
                                            Integer targetNum, String targetType,
                                            Long cardSetId, boolean pushQuizNotification,
                                            List<PushQuizTimeSettingModel> pushQuizSettings,
                                            Callback callback){
        // Logic生成
        GoalAndPushQuizSettingsLogicModel dataAccessModel = new GoalAndPushQuizSettingsLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/dailygoalpushquizsettings/";

        Map<String, String> params = new HashMap<>();
        // The one target number is sent under both dailyMasterTargetNum and dailyTargetNum, so
        // targetNum 20 puts "20" in both.
        if (targetNum != null) {
            params.put("dailyMasterTargetNum", String.valueOf(targetNum));
            params.put("dailyTargetNum", String.valueOf(targetNum));
        }
        if (targetType != null) {
            params.put("dailyTargetType", String.valueOf(targetType));
        }
        if (cardSetId != null) {
            params.put("cardSetId", String.valueOf(cardSetId));
        }

        // プッシュクイズ設定
        params.put("pushQuizNotificationFlg", GZBooleanUtil.stringFromBool(pushQuizNotification));
        // プッシュクイズ時間設定
        for (int i = 0; i < pushQuizSettings.size(); i++) {
            // Keys use the list index i, not a running count, so a null entry leaves a gap. For
            // [a, null, c] the keys use apiPushQuizTimeEditBeans[0] and [2], with nothing for [1].
            PushQuizTimeSettingModel setting = pushQuizSettings.get(i);
            if (setting != null) {
                // Each of the four fields is sent only when non-null. A setting with startTmHour 7
                // at index 1 produces apiPushQuizTimeEditBeans[1].startTmHour = "7".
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

        // Dispatch follows this assignment, so the manager receives a model whose callback and
        // request are already set.
        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
