/*
 * Starts a fetch of banners for one screen. fetchBanner builds a BannerLogicModel that holds the
 * caller's callback, attaches a GET request whose path depends on the BannerType, and hands it to
 * the shared GZDataAccessManager, which later drives BannerLogicModel's callbacks.
 */
package net.calrovex.android.logic.dashboard_panel;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;

/**
 * バナーを取得するLogicクラス
 */
public class BannerLogic {

	/**
	 * バナーを取得する
	 * @param fragment Fragment
	 * @param bannerType バナーのType
	 * @param showCallback コールバック
	 */
	public void fetchBanner(final Fragment fragment, final BannerType bannerType, BannerLogicModel.BannerLogicModelCallback showCallback) {
		// A new model is made on each call, so each fetch keeps its own callback.
		BannerLogicModel bannerLogicModel = new BannerLogicModel();
		bannerLogicModel.setShowCallback(showCallback);
		
		GZApiRequestModel apiRequestModel= new GZApiRequestModel(fragment);
		apiRequestModel.methodType = HttpMethodType.METHOD_GET;
		// Only the two BannerType values set a path. A null bannerType leaves accessPath unset.
		if (bannerType == BannerType.BANNER_TYPE_TOP) {
			apiRequestModel.accessPath = "banner/top/";
		} else if (bannerType == BannerType.BANNER_TYPE_STORE) {
			apiRequestModel.accessPath = "banner/store/";
		}

		bannerLogicModel.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(bannerLogicModel);

	}

	/**
	 * どの画面から取得したバナーかを表すType
	 *
	 */
	public enum BannerType {
		// トップパネル
		BANNER_TYPE_TOP,
		// ストアバナー
		BANNER_TYPE_STORE;
	}

}
