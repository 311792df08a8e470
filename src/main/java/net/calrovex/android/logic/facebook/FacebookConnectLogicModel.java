/*
 * Handles the sign-in or connect response by saving the returned account data to preferences
 * rather than passing it to a screen.
 */
package net.calrovex.android.logic.facebook;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

// Facebook 連携の結果を扱うクラス
public class FacebookConnectLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
	
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResult) {
		// A null resultMap or a missing bean object leaves the stored preferences unchanged.
		JSONObject jsonResultMap = jsonResult.resultMap;
		if (jsonResultMap != null) {
			// 返ってきたJSONからbeanの値を取り出す
			JSONObject bean = GZJSONObjectUtil.getJSONObject(jsonResultMap, "bean");
			if (bean != null) {
				GZPreferenceManager prefManager = GZPreferenceManager.sharedManager();
				String userKeyToken = GZJSONObjectUtil.getString(bean, "userKeyToken");
				// The token is stored on its own, and the same bean is then saved whole as the
				// profile info.
				prefManager.setUserKeyToken(userKeyToken);
				
				prefManager.setProfileInfo(bean);
			}
		}
	}
}
