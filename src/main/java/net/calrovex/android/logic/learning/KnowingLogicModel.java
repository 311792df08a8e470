/*
 * Carries the card id and knowing flag with a knowing request. Both result hooks have empty
 * bodies, so a response updates neither the local database nor a view model from here.
 */
package net.calrovex.android.logic.learning;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * Knowingログ反映用のクラス
 *
 */
public class KnowingLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
	public Long cardId;
	public Boolean knowingFlg;
	

	@Override
	public void callbackForLocalDB(GZJsonResultModel result) {
	}

	public void callbackForViewModel(GZJsonResultModel result) {
	}
}
