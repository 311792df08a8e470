package net.calrovex.android.logic.purchase;

import java.util.ArrayList;

import net.calrovex.android.logic.purchase.model.PurchaseModel;

/** コールバック用のオーバーライドメソッドを提供するインターフェース */
public interface PurchaseListLogicModel$Callback {
	/**
	 * Gets an empty list, page 0 and false when the response had no result map.
	 */
	void showCallback(
		ArrayList<PurchaseModel> purchases,
		Integer currentPageNo,
		Boolean existsNextPage);
}
