/*
 * Turns the JSON reply of the purchase list request into PurchaseModel objects plus paging state,
 * and hands them to the callback registered through setShowCallback. That callback must be set
 * before the reply arrives, since it is invoked without a null check.
 */
package net.calrovex.android.logic.purchase;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.purchase.model.PurchaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 購入判定用のLogicModel
 *
 */
public class PurchaseListLogicModel extends
		GZSelectModelWithNetworkApiAsyncAccess {

	/** コールバック登録用 */
	private Callback mShowCallback = null;
	public void setShowCallback(Callback callback) {
		mShowCallback = callback;
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel resultJsonModel) {
		JSONObject json = resultJsonModel.resultMap;
		// 返却値用データ
		ArrayList<PurchaseModel> purchases = new ArrayList<PurchaseModel>();
		Integer currentPageNo = 0;
		Boolean existsNextPage = false;
		// With no result map the callback still fires, receiving an empty list, page 0 and no next
		// page.
		if(json != null) {
			// データの取得
			JSONArray listArray = GZJSONObjectUtil.getJSONArray(json, "beans");
			for (int i = 0; i < listArray.length(); i++) {
				// optJSONObject yields null for an element that is not a JSON object, and that
				// null is passed on to the factory as is.
				JSONObject purchaseModelJson = listArray.optJSONObject(i);
				PurchaseModel purchaseModel = PurchaseModel.initWithJSONObject(purchaseModelJson);
				purchases.add(purchaseModel);
			}
			currentPageNo = GZJSONObjectUtil.getInt(json, "currentPageNo");
			existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json, "existsNextPage"));
		}
		// コールバックでデータ返却
		mShowCallback.showCallback(purchases, currentPageNo, existsNextPage);
	}

	/**
	 * Nothing is stored locally for this list; only the network result is used.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel resultJsonModel) {
		// Do Nothing
	}

	/** コールバック用のオーバーライドメソッドを提供するインターフェース */
	public interface Callback {
		void showCallback(
			ArrayList<PurchaseModel> purchases,
			Integer currentPageNo,
			Boolean existsNextPage);
	}
}
