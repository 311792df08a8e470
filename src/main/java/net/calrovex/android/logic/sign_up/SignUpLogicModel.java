/*
 * Handles the sign-up response by saving the user object returned under "bean". Its userKeyToken
 * and the whole object go to the shared preference manager. The view-model hook does nothing.
 */
package net.calrovex.android.logic.sign_up;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class SignUpLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {

	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
		// JSONを保存
		JSONObject user = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");

		// When the response holds no bean object, the stored token and profile are left as they
		// were.
		if (user != null) {
			GZPreferenceManager manager = GZPreferenceManager.sharedManager();
			manager.setUserKeyToken(GZJSONObjectUtil.getString(user, "userKeyToken"));
			manager.setProfileInfo(user);
		}
	}

}
