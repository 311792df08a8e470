/*
 * Data-access model for both like and unlike requests, holding the card set ID; its view-model
 * hook leaves the result untouched.
 */
package net.calrovex.android.logic.content.like;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class LikeLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
	
	public Long cardSetId;

	public void callbackForViewModel(GZJsonResultModel resultModel) {
	}
}
