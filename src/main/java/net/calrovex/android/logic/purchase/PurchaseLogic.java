/*
 * Reports Google Play purchases to the server: purchase posts one purchase to "purchase/gp", and
 * restore posts a whole list to "purchase/gp/restore". Both build a POST request and flatten each
 * purchase into indexed form fields through addParams. They then give the model, with its
 * callback, to the shared data access manager for asynchronous registration.
 */
package net.calrovex.android.logic.purchase;

import android.support.v4.app.Fragment;

import com.android.vending.billing.util.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * 購入DBへのデータ登録用のヘルパー
 *
 */
public class PurchaseLogic {
	
	/**
	 * コンストラクタ
	 */
	public PurchaseLogic() {}
	
	/**
	 * 複数件購入通知
	 * @param fragment
	 * @param purchases
	 * @param callback
	 */
	public void restore(Fragment fragment, List<Purchase> purchases, GZDataAccessBaseModel.Callback callback) {
		// リクエスト情報の作成
		PurchaseLogicModel model = new PurchaseLogicModel();
		model.callback = callback;
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "purchase/gp/restore";
		
		// パラメータの設定
		Map<String, String> params = new HashMap<String, String>();
		// An empty list still sends the request, with no parameters.
		for(int i = 0; i < purchases.size(); i++) {
			Purchase purchase = purchases.get(i);
			addParams(params, i, purchase);
		}
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		
		// 実行
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * 単件購入通知
	 * @param fragment
	 * @param purchase
	 * @param callback
	 */
	public void purchase(Fragment fragment, Purchase purchase, GZDataAccessBaseModel.Callback callback) {
		// リクエスト情報の作成
		PurchaseLogicModel model = new PurchaseLogicModel();
		model.callback = callback;
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "purchase/gp";
		
		// パラメータの設定
		Map<String, String> params = new HashMap<String, String>();
		// A single purchase uses the same field layout as restore, at index 0.
		addParams(params, 0, purchase);
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		
		// 実行
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * API送信パラメータの設定
	 * @param params
	 * @param index
	 * @param purchase
	 */
	private void addParams(Map<String, String> params, int index, Purchase purchase) {
		// Keys form an indexed bean list, so for index 1 the order id goes under
		// "apiPurchaseGpFormWebBeans[1].gpOrderId"; the SKU is sent as gpProductId.
		String pathBase = "apiPurchaseGpFormWebBeans[" + index + "].";
		params.put(pathBase + "gpOrderId", purchase.getOrderId());
		params.put(pathBase + "gpProductId", purchase.getSku());
		// The purchase time is sent as decimal text.
		params.put(pathBase + "gpPurchaseTime", String.valueOf(purchase.getPurchaseTime()));
		params.put(pathBase + "gpPurchaseToken", purchase.getToken());
	}

}
