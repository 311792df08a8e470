/*
 * Carries a card set save or add request and leaves the local database unchanged when the response
 * arrives.
 */
package net.calrovex.android.logic.cardset.edit;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * EditCardSetLogicModel：词集编辑API访问用的模型，不进行本地DB处理
 *
 */
public class EditCardSetLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	
	/**
	 * The empty body means the JSON result is never written to local storage.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonRet) {
		// NOP
	}


}
