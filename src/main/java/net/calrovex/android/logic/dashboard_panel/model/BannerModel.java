/*
 * Serializable holder for one banner's image, custom and web URLs, filled from a JSON object by
 * initWithJSONObject.
 */
package net.calrovex.android.logic.dashboard_panel.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * バナーの情報を保持する
 */
public class BannerModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public String imageUrl;

	public String customUrl;

	public String webUrl;

	/**
	 * JSONOBjectからBannerModelを生成する
	 * @param jsonObject JSONObject
	 * @return　BannerModel
	 */
	public static BannerModel initWithJSONObject(JSONObject jsonObject) {
		// Reads the three keys named like the fields with GZJSONObjectUtil.getString. This code
		// requires none of them to be present.
		BannerModel dashBoardNumberModel = new BannerModel();

		dashBoardNumberModel.imageUrl = GZJSONObjectUtil.getString(jsonObject, "imageUrl");
		dashBoardNumberModel.customUrl = GZJSONObjectUtil.getString(jsonObject, "customUrl");
		dashBoardNumberModel.webUrl = GZJSONObjectUtil.getString(jsonObject, "webUrl");

		return dashBoardNumberModel;
	}

}
