/*
 * Parses the rank-up overlay data from JSON. The data has the current rank, how many places were
 * gained, the mastered count, a flag for the current user, and share URL and message. The defaults
 * of 0 and false apply only to objects built directly. initWithJSONObject overwrites every field
 * with the value read from the JSON.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * ランキング アップモデル
 *
 */
public class RankingUpModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSONのランクアップオーバーレイオブジェクトの名前
	 */
	public static final String RANKING_UP_OVER_LAY_JSON_NAME = "rankingUpOverLayWebBean";

	/**
	 * 現在、マイセットのランキング
	 */
	public Integer currentRank = 0;

	/**
	 * ランクアップされた数
	 */
	public Integer rankingUp = 0;

	/**
	 * マイセットでマスターにした数
	 */
	public Integer masteredNum = 0;

	/**
	 * 共有ボタンが押された時のAPIキー 自分かどうか
	 */
	public Boolean myself = false;

	/**
	 * 共有ボタンが押された時のAPIキー URL
	 */
	public String shareUrl;

	/**
	 * 共有ボタンが押された時のAPIキー メッセージ
	 */
	public String shareMessage;

	/**
	 * JSONObject事前作成
	 *
	 * @param json
	 * @return JSONObjectの初期化
	 */
	public static RankingUpModel initWithJSONObject(JSONObject json) {
		RankingUpModel rankingUpModel = new RankingUpModel();
		// Each count is replaced with whatever GZJSONObjectUtil.getInt returns, so the 0 defaults
		// do not survive parsing.
		rankingUpModel.currentRank = GZJSONObjectUtil.getInt(json, "currentRank");
		rankingUpModel.rankingUp = GZJSONObjectUtil.getInt(json, "rankingUp");
		rankingUpModel.masteredNum = GZJSONObjectUtil.getInt(json, "masteredNum");
		// myself arrives as a string and becomes a Boolean through GZBooleanUtil.parseBoolean,
		// replacing the false default.
		rankingUpModel.myself = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json, "myself"));
		rankingUpModel.shareUrl = GZJSONObjectUtil.getString(json, "shareUrl");
		rankingUpModel.shareMessage = GZJSONObjectUtil.getString(json, "shareMessage");
		return rankingUpModel;
	}
}
