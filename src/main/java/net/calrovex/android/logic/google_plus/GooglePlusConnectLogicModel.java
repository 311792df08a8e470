/*
 * Handles the response to a Google+ sign-in or account-link request. It takes the "bean" object
 * from the result map and stores its user key token and profile data through the shared preference
 * manager. Otherwise it keeps the base class's network-access behaviour.
 */
package net.calrovex.android.logic.google_plus;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * Google+連携：ログインlogic用モデル
 */
public class GooglePlusConnectLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	/**
	 * DBにアクセス(オーバーライド)
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel json) {

		// With no result map there is nothing to store, so the preferences are left unchanged.
		if (json.resultMap == null) {
			return;
		}

		JSONObject resultObj = GZJSONObjectUtil.getJSONObject(json.resultMap, "bean");

		// If the response has no "bean" object, neither the token nor the profile is written.
		if(resultObj != null){
			final GZPreferenceManager pm = GZPreferenceManager.sharedManager();
			// The token is saved before the profile, both from the same bean object.
			pm.setUserKeyToken(GZJSONObjectUtil.getString(resultObj, "userKeyToken"));
			// プロフィール情報を保持
			pm.setProfileInfo(resultObj);
        }

	}

}
