/*
 * Carries the credentials that TwitterConnectLogic reads into request parameters. When both the
 * result map and the bean are present, it saves the returned user's userKeyToken and profile in
 * the shared preference manager.
 */
package net.calrovex.android.logic.twitter;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class TwitterConnectLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {

	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
		if (resultModel.resultMap != null) {
			JSONObject user = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
			if (user != null) {
				GZPreferenceManager manager = GZPreferenceManager.sharedManager();
				manager.setUserKeyToken(GZJSONObjectUtil.getString(user, "userKeyToken"));
				manager.setProfileInfo(user);
			}
		}
	}

	/**
	 * The caller sets this and the two token fields before login or connect, and any empty value
	 * is left out of the request.
	 */
	public String twitterId;

	public String twitterAccessToken;

	public String twitterAccessTokenSecret;

	public String twitterName;
}
