/*
 * Receives the account-link response and stores the returned "bean" user's userKeyToken and full
 * profile in the shared preference manager. The view-model hook is empty.
 */
package net.calrovex.android.logic.studyplus;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class StudyplusConnectLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	public String studyplusId;

	public String studyplusAccessToken;

	public String studyplusName;

	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {

	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
		// Both the map check and the bean check must pass, so a response lacking either one leaves
		// the stored credentials unchanged.
		if (resultModel.resultMap != null) {
			JSONObject user = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");

			if (user != null) {
				GZPreferenceManager manager = GZPreferenceManager.sharedManager();
				manager.setUserKeyToken(GZJSONObjectUtil.getString(user, "userKeyToken"));
				manager.setProfileInfo(user);
			}
		}
	}

}
