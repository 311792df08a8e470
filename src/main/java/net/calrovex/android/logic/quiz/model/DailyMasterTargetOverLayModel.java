/*
 * Turns a JSON object into the data for the overlay shown when the daily mastery target is
 * completed. It holds the target count plus the URL and message used by the share button. Callers
 * find that object under DAILY_MASTER_TARGET_OVER_LAY_JSON_NAME and pass it to initWithJSONObject.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class DailyMasterTargetOverLayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSONの日目標完了オーバーレイオブジェクトの名前
	 */
	public static final String DAILY_MASTER_TARGET_OVER_LAY_JSON_NAME = "daiyMasterTargetOverLayWebBean";

	/**
	 * 日目標のマスター数
	 */
	public Integer dailyMasterTargetNum;

	/**
	 * 共有ボタンが押された時のAPIキー URL
	 */
	public String shareUrl;

	/**
	 * 共有ボタンが押された時のAPIキー メッセージ
	 */
	public String shareMessage;

	/**
	 * JSONObjectからの生成
	 *
	 * @param jsonObject
	 * @return jsonの日目標完了オーバーレイ
	 */
	public static DailyMasterTargetOverLayModel initWithJSONObject(JSONObject jsonObject) {
		DailyMasterTargetOverLayModel model = new DailyMasterTargetOverLayModel();
		// The count is read with GZJSONObjectUtil.getInt and stored in an Integer field, so the
		// helper's return value is auto-boxed.
		model.dailyMasterTargetNum = GZJSONObjectUtil.getInt(jsonObject, "dailyMasterTargetNum");
		model.shareUrl = GZJSONObjectUtil.getString(jsonObject, "shareUrl");
		model.shareMessage = GZJSONObjectUtil.getString(jsonObject, "shareMessage");
		return model;
	}
}
