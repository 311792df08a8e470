/*
 * Parses the banner API response into a list of BannerModel and a version number, then passes both
 * to a display callback. callbackForViewModel walks resultMap, then "beans", then
 * "bannerWebBeans", and builds one BannerModel for each array entry. setShowCallback must be
 * called first, because the callback is used without a null check.
 */
package net.calrovex.android.logic.dashboard_panel;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * バナーを取得するLogicクラス
 */
public class BannerLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	// 表示用コールバック
	private BannerLogicModelCallback mShowCallback = null;
	
	public void setShowCallback(BannerLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}
	
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		// Both results start empty. If resultMap or "beans" is absent, the callback gets an empty
		// list and a null versionNo.
		ArrayList<BannerModel> bannerArray= new ArrayList<BannerModel>();

		Long versionNo = null;
		JSONObject jsonObject = jsonResultModel.resultMap;
		if (jsonObject != null) {
			JSONObject beansJsonObject = GZJSONObjectUtil.getJSONObject (jsonObject, "beans");
			if (beansJsonObject != null) {
				JSONArray bannerJSONArray = GZJSONObjectUtil.getJSONArray(beansJsonObject, "bannerWebBeans");
				if (bannerJSONArray != null) {
					for (int i = 0; i < bannerJSONArray.length(); i++) {
						// optJSONObject yields null for an entry that is not an object, and that
						// null is passed unchanged to BannerModel.initWithJSONObject.
						JSONObject bannerJSONObject = bannerJSONArray.optJSONObject(i);
						BannerModel bannerModel = BannerModel.initWithJSONObject(bannerJSONObject);
						bannerArray.add(bannerModel);
					}
				}
				// versionNo is read whenever "beans" exists, even when bannerWebBeans is absent.
				versionNo = GZJSONObjectUtil.getLong(beansJsonObject, "versionNo");
			}
		}
		
		mShowCallback.showCallback(bannerArray, versionNo);
	}

	/**
	 * 表示用コールバックインターフェース
	 *
	 */
	public interface BannerLogicModelCallback {
		/**
		 * 表示用コールバック
		 * @param bannerArray バナー一覧
		 * @param versionNo バージョン番号
		 */
		public void showCallback(ArrayList<BannerModel> bannerArray, Long versionNo);
	}
}
