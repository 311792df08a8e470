/*
 * Posts the daily goal to account/edit/dailytargetsettings/ through the register-or-update path.
 * It uses GoalSettingLogicModel, whose callbackForLocalDB override saves the returned profile to
 * preferences.
 */
package net.calrovex.android.logic.settings;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * 目標設定のロジッククラス
 */
public class GoalSettingsLogic {
    /**
     * 目標設定をサーバーに送信
     *
     * @param fragment フラグメント
     * @param target 目標数
     * @param type 目標単位
     * @param callback コールバック
     */
    public void sendGoalSettings(Fragment fragment,
                                 Integer target, String type,
                                 Callback callback){
        // Logic生成
        GoalSettingLogicModel dataAccessModel = new GoalSettingLogicModel();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/edit/dailytargetsettings/";

        Map<String, String> params = new HashMap<>();
        // 目標数
        if (target != null) {
            // target is duplicated into dailyMasterTargetNum and dailyTargetNum. Target 10 sends
            // "10" for both, and a null target sends neither.
            params.put("dailyMasterTargetNum", String.valueOf(target));
            params.put("dailyTargetNum", String.valueOf(target));
        }
        // 目標タイプ
        if (type != null) {
            // A null type leaves dailyTargetType out, so with both arguments null the POST carries
            // an empty map.
            params.put("dailyTargetType", String.valueOf(type));
        }
        apiRequestModel.params = params;

        // Attached last, just before dispatch, so the manager sees the finished request.
        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
