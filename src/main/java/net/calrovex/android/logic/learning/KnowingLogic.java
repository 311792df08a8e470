/*
 * Sends a card's knowing or not-knowing mark to the server as an asynchronous POST. Each overload
 * builds a KnowingLogicModel that holds the card id, the flag and the caller's callback. It
 * attaches a request whose path depends on the flag and hands the model to the shared data access
 * manager. The two overloads differ only in whether the request is built from a Fragment or an
 * Activity.
 */
package net.calrovex.android.logic.learning;

import android.app.Activity;
import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * BL for Knowing API.
 *
 */
public class KnowingLogic {
	public void pushedKnowing(Fragment fragment, Boolean knowingFlg, Long cardId, Callback callback) {
		KnowingLogicModel knowingLogicModel = new KnowingLogicModel();
		
		knowingLogicModel.cardId = cardId;
		knowingLogicModel.knowingFlg = knowingFlg;
		knowingLogicModel.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		
		// The flag picks the endpoint: true with card 42 posts to learning/knowing/42, and false
		// posts to learning/knowing/unknowing/42. A null flag throws here when it is unboxed.
		if(knowingFlg){
			apiRequest.accessPath = String.format("learning/knowing/%d", cardId);
		}
		else{
			apiRequest.accessPath = String.format("learning/knowing/unknowing/%d", cardId);
		}
		
		knowingLogicModel.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(knowingLogicModel);
	}

	public void pushedKnowing(Activity activity, Boolean knowingFlg, Long cardId, Callback callback) {
		KnowingLogicModel knowingLogicModel = new KnowingLogicModel();
		
		knowingLogicModel.cardId = cardId;
		knowingLogicModel.knowingFlg = knowingFlg;
		knowingLogicModel.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(activity);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;

		// Same endpoint choice as the Fragment overload, so a path change must be made in both
		// places.
		if(knowingFlg){
			apiRequest.accessPath = String.format("learning/knowing/%d", cardId);
		}
		else{
			apiRequest.accessPath = String.format("learning/knowing/unknowing/%d", cardId);
		}
		
		knowingLogicModel.apiRequestModel = apiRequest;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(knowingLogicModel);
	}

}
