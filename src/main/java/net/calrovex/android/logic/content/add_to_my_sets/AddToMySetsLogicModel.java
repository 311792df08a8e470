/*
 * Data-access model for adding a card set to the user's sets; it carries cardSetId, and both
 * result hooks take the JSON result without acting on it.
 */
package net.calrovex.android.logic.content.add_to_my_sets;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class AddToMySetsLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
	
	public Long cardSetId;

	public void callbackForViewModel(GZJsonResultModel resultModel) {
	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
	}
}
