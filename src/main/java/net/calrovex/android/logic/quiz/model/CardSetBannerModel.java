/*
 * Builds a card-set banner model from a JSON object. The static initWithJSONObject copies the
 * image URL and custom URL as strings. CARD_SET_BANNER_JSON_NAME gives the key under which callers
 * find that object.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * カードセットのバナーのモデル
 */
public class CardSetBannerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSONのカードセット広告バナーオブジェクトの名前
	 */
	public static final String CARD_SET_BANNER_JSON_NAME = "cardSetBannerWebBean";

	/**
	 * カスタムURL
	 */
	public String customUrl;

	/**
	 * バナー画像のURL
	 */
	public String bannerImageUrl;

	/**
	 * JSONObjectから広告の生成
	 *
	 * @param json
	 * @return jsonのカードセット広告
	 */
	public static CardSetBannerModel initWithJSONObject(JSONObject json) {
		CardSetBannerModel cardSetBannerModel = new CardSetBannerModel();
		// Both fields are read through GZJSONObjectUtil.getString, so what ends up here when a key
		// is missing depends on that helper.
		cardSetBannerModel.bannerImageUrl = GZJSONObjectUtil.getString(json, "bannerImageUrl");
		cardSetBannerModel.customUrl = GZJSONObjectUtil.getString(json, "customUrl");
		return cardSetBannerModel;
	}
}
