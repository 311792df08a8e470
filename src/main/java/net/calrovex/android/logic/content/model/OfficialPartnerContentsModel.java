/*
 * Holds the description, card set ID and main image of official partner content, built from the
 * JSON object that ContentModel reads from its "officialPartnerContentsWebBean" entry.
 */
package net.calrovex.android.logic.content.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

// 公式パートナーコンテンツモデル.
public class OfficialPartnerContentsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long officialPartnerContentsId;							// 公式パートナーコンテンツID.
	public String officialPartnerContentsDescription;				// 公式パートナーコンテンツ説明
	public Long cardSetId;											// カードセットID
	public String mainContentsImagePath;							// メインコンテンツイメージパス.
	public String mainContentsImageUrl;								// メインコンテンツイメージURL.
	
	public static OfficialPartnerContentsModel initWithJSONObject(JSONObject responseData) {
		// Each field is read through GZJSONObjectUtil from the key of the same name, so a key
		// missing from the object leaves whatever that helper returns.
		OfficialPartnerContentsModel model = new OfficialPartnerContentsModel();
		model.officialPartnerContentsId = GZJSONObjectUtil.getLong(responseData, "officialPartnerContentsId");
		model.cardSetId = GZJSONObjectUtil.getLong(responseData, "cardSetId");
		model.mainContentsImagePath = GZJSONObjectUtil.getString(responseData, "mainContentsImagePath");
		model.mainContentsImageUrl = GZJSONObjectUtil.getString(responseData, "mainContentsImageUrl");
		model.officialPartnerContentsDescription = GZJSONObjectUtil.getString(responseData, "officialPartnerContentsDescription");
		return model;
	}
}
