/*
 * Sends the requests that add a card set to the user's sets or remove it from them. Each method
 * builds a data-access model holding the card set ID and attaches a POST request whose path ends
 * in that ID. It then passes the model to the shared GZDataAccessManager through
 * registerOrUpdateWithNetworkApiAsyncAccess.
 */
package net.calrovex.android.logic.content.add_to_my_sets;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

public class AddToMySetsLogic {
	
	public void addToMySetsForCardSet(Fragment viewernFragment, Long cardSetId) {
		AddToMySetsLogicModel dataAccessModel = new AddToMySetsLogicModel();
		dataAccessModel.cardSetId = cardSetId;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(viewernFragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		// The ID is formatted into the path with %d, so cardSetId 42 gives "myset/add/42", and a
		// null ID is printed as "null".
		apiRequestModel.accessPath = "myset/add/%d";
		apiRequestModel.accessPath = String.format(apiRequestModel.accessPath, cardSetId);
		dataAccessModel.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
	}
	
	public void delFromMySetsForCardSet(Fragment viewernFragment, Long cardSetId) {
		DelFromMySetsLogicModel dataAccessModel = new DelFromMySetsLogicModel();
		dataAccessModel.cardSetId = cardSetId;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(viewernFragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "myset/del/%d";
		apiRequestModel.accessPath = String.format(apiRequestModel.accessPath, cardSetId);
		dataAccessModel.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
	}
}
