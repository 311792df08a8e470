package net.calrovex.android.logic.purchase;

import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * 購入DBへのデータ登録用のpublicなLogicModel
 *
 */
public class PurchaseLogicModel extends
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

}
