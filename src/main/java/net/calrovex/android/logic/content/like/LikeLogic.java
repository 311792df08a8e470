/*
 * Sends like and unlike requests for a card set. Both methods build a LikeLogicModel holding the
 * card set ID, attach a POST request and hand the model to the shared GZDataAccessManager's
 * registerOrUpdateWithNetworkApiAsyncAccess; they differ only in the path. The liked flag and
 * likeNum count in ContentDetailBaseModel are not changed here.
 */
package net.calrovex.android.logic.content.like;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

public class LikeLogic {	
	
	public void likeCardSet(Fragment viewernFragment, Long cardSetId) {
		LikeLogicModel dataAccessModel = new LikeLogicModel();
		dataAccessModel.cardSetId = cardSetId;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(viewernFragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "share/like/like/%d";
		apiRequestModel.accessPath = String.format(apiRequestModel.accessPath, cardSetId);
		dataAccessModel.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
	}
	
	public void unlikeCardSet(Fragment viewernFragment, Long cardSetId) {
		LikeLogicModel dataAccessModel = new LikeLogicModel();
		dataAccessModel.cardSetId = cardSetId;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(viewernFragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		// For cardSetId 7 this gives "share/like/unlike/7", where likeCardSet sends
		// "share/like/like/7".
		apiRequestModel.accessPath = "share/like/unlike/%d";
		apiRequestModel.accessPath = String.format(apiRequestModel.accessPath, cardSetId);
		dataAccessModel.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
	}
}
