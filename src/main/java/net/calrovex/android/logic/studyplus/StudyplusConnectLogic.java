/*
 * Links or unlinks an external account for the signed-in user. Both methods build a POST request
 * and attach it to a StudyplusConnectLogicModel that holds the caller's callback. They then pass
 * the model to the manager's register-or-update path, after which the model saves the returned
 * token and profile. Only non-empty values become parameters.
 */
package net.calrovex.android.logic.studyplus;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class StudyplusConnectLogic {

	public void connect(Activity activity,
			                 String userID,
			                 String password,
			                 GZDataAccessBaseModel.Callback callback) {

		StudyplusConnectLogicModel model = new StudyplusConnectLogicModel();
		model.callback = callback;
		GZApiRequestModel api = new GZApiRequestModel(activity);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		api.accessPath = "account/edit/studyplus/";
		Map<String, String> params = new HashMap<String, String>();

		// TextUtils.isEmpty treats null and "" alike, so when both arguments are empty the request
		// carries an empty parameter map.
		if(!TextUtils.isEmpty(userID)) {
			params.put("studyplusId", userID);
		}
		if(!TextUtils.isEmpty(password)) {
			// The password argument is put under the access-token key rather than under a password
			// key.
			params.put("studyplusAccessToken", password);
		}

		api.params = params;
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

	public void disconnect(Activity activity,
			                 String userID,
			                 GZDataAccessBaseModel.Callback callback) {

		StudyplusConnectLogicModel model = new StudyplusConnectLogicModel();
		model.callback = callback;
		GZApiRequestModel api = new GZApiRequestModel(activity);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		api.accessPath = "account/edit/studyplusdisconnect/";
		Map<String, String> params = new HashMap<String, String>();

		// Disconnecting takes only the id, and no token is added.
		if(!TextUtils.isEmpty(userID)) {
			params.put("studyplusId", userID);
		}

		api.params = params;
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

}
