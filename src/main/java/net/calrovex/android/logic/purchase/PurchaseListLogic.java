/*
 * Requests one page of the user's purchase list from the server. fetchPurchase builds a GET
 * request for "purchase/list" and hands it to the shared data access manager to run
 * asynchronously. PurchaseListLogicModel then parses the reply and passes it to the given
 * callback.
 */
package net.calrovex.android.logic.purchase;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

/**
 * 購入判定ロジック
 *
 */
public class PurchaseListLogic {

	/**
	 * コンストラクタ
	 */
	public PurchaseListLogic() {}
	
	/**
	 * 購入データを取得
	 * @param fragment
	 * @param p
	 * @param callback
	 */
	public void fetchPurchase(Fragment fragment, Integer p, PurchaseListLogicModel.Callback callback) {
		// リクエスト情報の作成
		PurchaseListLogicModel model = new PurchaseListLogicModel();
		model.setShowCallback(callback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "purchase/list";
		
		// パラメータの設定
		Map<String, String> params = new HashMap<String, String>();
		// A page of 0 or below sends no p parameter at all, and p must not be null because this
		// comparison unboxes it.
		if (p > 0) {
			params.put("p", String.valueOf(p));
		}
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

}
