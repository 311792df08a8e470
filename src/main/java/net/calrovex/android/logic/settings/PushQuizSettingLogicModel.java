/*
 * Saves the push quiz response into preferences: callbackForLocalDB reads the "bean" object from
 * the result map and passes it to GZPreferenceManager.setProfileInfo.
 */
package net.calrovex.android.logic.settings;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class PushQuizSettingLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
    @Override
    public void callbackForLocalDB(GZJsonResultModel result) {
        // A null resultMap or bean means no write, so previously stored profile info stays.
        if (result.resultMap != null) {
            JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "bean");
            if (jsonObject != null) {
                GZPreferenceManager.sharedManager().setProfileInfo(jsonObject);
            }
        }
    }
}
