/*
 * Parses one ranking entry from JSON. The entry has the rank, the member's ID, nickname, status
 * and icon, a flag for the current user, and optional progress. initWithJSONObject fills each
 * field from the key of the same name. It builds the nested ProgressModel only when a
 * progressWebBean object exists.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.ProgressModel;

import org.json.JSONObject;

/**
 * ランキングモデル
 *
 */
public class RankingModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ランキング
	 */
	public Integer ranking;

	/**
	 * メンバーId
	 */
	public Long memberId;

	/**
	 * ニックネーム
	 */
	public String nickName;

	/**
	 * ステータス
	 */
	public String memberStatusCd;

	/**
	 * 自分か他のユーザーか
	 */
	public Boolean myself = false;

	/**
	 * アイコン画像のパス
	 */
	public String iconImagePath;

	/**
	 * アイコン画像Url
	 */
	public String iconUrl;

	/**
	 * 進捗
	 */
	public ProgressModel progressModel;

	/**
	 * JSONObject事前作成
	 *
	 * @param json
	 * @return ランキングモデル
	 */
	public static RankingModel initWithJSONObject(JSONObject json) {
		RankingModel rankingModel = new RankingModel();
		rankingModel.memberId = GZJSONObjectUtil.getLong(json, "memberId");
		rankingModel.nickName = GZJSONObjectUtil.getString(json, "nickName");
		rankingModel.memberStatusCd = GZJSONObjectUtil.getString(json, "memberStatusCd");
		// The false default on myself is replaced by the parsed value, which
		// GZBooleanUtil.parseBoolean produces from the string and is auto-boxed into the Boolean
		// field.
		rankingModel.myself = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json, "myself"));

		rankingModel.iconImagePath = GZJSONObjectUtil.getString(json, "iconImagePath");
		rankingModel.iconUrl = GZJSONObjectUtil.getString(json, "iconUrl");
		// ranking is read last among the scalars; the order of these reads makes no difference,
		// since each reads its own key.
		rankingModel.ranking = GZJSONObjectUtil.getInt(json, "ranking");

		// 進捗
		JSONObject progressJson = GZJSONObjectUtil.getJSONObject(json, "progressWebBean");
		// Without a progressWebBean object, progressModel stays null, so callers must check it
		// before reading progress.
		if (progressJson != null) {
			rankingModel.progressModel = ProgressModel.initWithJSONObject(progressJson);
		}

		return rankingModel;
	}
}
