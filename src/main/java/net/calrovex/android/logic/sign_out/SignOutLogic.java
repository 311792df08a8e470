/*
 * Builds a POST request to the sign-out path and passes it to the shared data access manager, with
 * a SignOutLogicModel handling the asynchronous result.
 */
package net.calrovex.android.logic.sign_out;

import android.app.Activity;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

public class SignOutLogic {

	public void signOut(Activity activity) {
		SignOutLogicModel model = new SignOutLogicModel();
		GZApiRequestModel api = new GZApiRequestModel(activity);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		api.accessPath = "signout/";
		model.apiRequestModel = api;

		// No callback is assigned on the model here, unlike the sign-up and account-linking logic.
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

}
