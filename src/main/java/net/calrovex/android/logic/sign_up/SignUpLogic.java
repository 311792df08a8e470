/*
 * Sends sign-up requests. Two deprecated overloads post nickname, email and password to the signup
 * path, and the current overload posts only a nickname to a nickname-only path. Each one first
 * sets the application's UUID flag, then builds a POST request and attaches it to a
 * SignUpLogicModel that carries the caller's callback. It then queues that model through the
 * shared data access manager, and the model stores the returned user token and profile.
 */
package net.calrovex.android.logic.sign_up;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class SignUpLogic {

	/**
	 * Delegates with generateUUID set to false, so this form never requests a new UUID.
	 */
	@Deprecated
	public void signUp(Fragment fragment, String nickName, String email, String password, GZDataAccessBaseModel.Callback callback) {
		signUp(fragment, nickName, email, password, callback, false);
	}

	@Deprecated
	public void signUp(Fragment fragment, String nickName, String email, String password, GZDataAccessBaseModel.Callback callback, boolean generateUUID) {
		//generate uuid
		GZApplication app = GZApplication.getApplication();
		// Applies the caller's generateUUID choice before the request is built and sent, unlike
		// sign-out, which resets it in the callback.
		app.generateUUID(generateUUID);

		SignUpLogicModel model = new SignUpLogicModel();
		model.callback = callback;
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		api.accessPath = "signup/";
		// Values are added without an emptiness check, so null or empty arguments still go into
		// the map under their keys, unlike the linking logic, which skips empty values.
		Map<String, String> params = new HashMap<String, String>();

		params.put("nickName", nickName);
		params.put("email", email);
		params.put("password", password);

		api.params = params;
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}


	public void signUp(Fragment fragment, String nickName, GZDataAccessBaseModel.Callback callback) {
		//generate uuid
		GZApplication app = GZApplication.getApplication();
		// This overload always passes true, whereas the deprecated overloads let the caller
		// choose.
		app.generateUUID(true);

		SignUpLogicModel model = new SignUpLogicModel();
		model.callback = callback;
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		api.accessPath = "signup/nicknameonly/";
		Map<String, String> params = new HashMap<String, String>();

		params.put("nickName", nickName);

		api.params = params;
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

}
