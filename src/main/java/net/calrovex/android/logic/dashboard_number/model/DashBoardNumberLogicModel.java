/*
 * Turns the dashboard-count API response into a DashBoardNumberModel and hands it to a display
 * callback. The request framework passes the parsed result to callbackForViewModel.
 * setShowCallback must be called before that, because the callback is invoked without a null
 * check.
 */
package net.calrovex.android.logic.dashboard_number.model;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * ダッシュボードの数字を取得するクラス
 */
public class DashBoardNumberLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	// 表示用コールバック
	private DashBoardNumberLogicModelCallback mShowCallback = null;
	
	public void setShowCallback(DashBoardNumberLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}
	
	/**
	 * Empty body: this model does nothing with the result at this stage.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		// Starts from a default model, so the callback still gets all-zero counts when resultMap
		// or its "bean" object is absent.
		DashBoardNumberModel dashBoardNumberModel = new DashBoardNumberModel();

		JSONObject jsonObject = jsonResultModel.resultMap;
		if (jsonObject != null) {
			JSONObject beansJsonObject = GZJSONObjectUtil.getJSONObject (jsonObject, "bean");
			if (beansJsonObject != null) {
				dashBoardNumberModel = DashBoardNumberModel.initWithJSONObject(beansJsonObject);
			}
		}
		
		mShowCallback.showCallback(dashBoardNumberModel);
	}

	/**
	 * 表示用コールバックインターフェース
	 *
	 */
	public interface DashBoardNumberLogicModelCallback {
		/**
		 * 表示用コールバック
		 * @param dashBoardNumberModel ダッシュボードの数字
		 */
		public void showCallback(DashBoardNumberModel dashBoardNumberModel);
	}
}
