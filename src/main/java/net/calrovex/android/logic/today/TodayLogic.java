/*
 * Fetches the today data with a GET request. It uses the plain select model with no subclass
 * overriding its hooks, so the result reaches only the caller's callback.
 */
package net.calrovex.android.logic.today;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class TodayLogic {

	public void index(GZDataAccessBaseModel.Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		model.silentGeneralErrors = true;
		model.callback = callback;
		// This request is built from a boolean rather than from an Activity or Fragment, unlike
		// the other requests here.
		GZApiRequestModel api = new GZApiRequestModel(true);
		api.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		api.accessPath = "today";
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

}
