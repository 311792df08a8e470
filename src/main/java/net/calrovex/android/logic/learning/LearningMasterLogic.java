/*
 * Asks the server to reset a card set's master state by queuing an asynchronous POST through the
 * shared data access manager.
 */
package net.calrovex.android.logic.learning;

import android.support.v4.app.Fragment;

import java.util.HashMap;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * Logic for resetting the master state of a card set.
 *
 */
public class LearningMasterLogic {

	/**
	 * マスター状態リセット(WEB)
	 * @param fragment の呼び出し元 Fragment
	 * @param cardSetId The master reset target cardSetId
	 * @param callback
	 */
	public void reset(Fragment fragment, Long cardSetId, GZDataAccessBaseModel.Callback callback) {
		// A plain base model with no extra fields is enough here; the caller's callback is
		// attached to it directly.
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess dataAccessModel = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		dataAccessModel.callback = callback;
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/master/reset/";
		apiRequest.params = new HashMap<String, String>();
		// The id is sent as a form parameter: 7 gives cardSetId=7, and a null id is sent as the
		// text null.
		apiRequest.params.put("cardSetId", String.valueOf(cardSetId));
		dataAccessModel.apiRequestModel = apiRequest;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
	}

}
