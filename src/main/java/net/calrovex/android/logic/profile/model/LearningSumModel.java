/*
 * Builds one summary entry with a number, a time label and a list of child entries from a JSON
 * object. Both values are read from their own nested objects that repeat the key. The children
 * list starts empty, and nothing in this file fills it.
 */
package net.calrovex.android.logic.profile.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * 总计の件数を表すモデル
 *
 */
public class LearningSumModel implements Serializable {

	// シリアル化に必要なバージョン管理用ID
	private static final long serialVersionUID = 1L;
	
	/** サーバから返る数値 */
	public Long num;
	
	/** サーバから返る時間 */
	public String timeStandard;
	
	/** 子要素のリスト */
	public ArrayList<LearningSumModel> children;

	/**
	 * クラスの初期化。
	 * 
	 * @param jsonObject 中身内容
	 * @return LearningSumModel型
	 */
	public static LearningSumModel initWithJSONObject(JSONObject jsonObject) {

		// The input must look like {"num":{"num":5},"timeStandard":{"timeStandard":"x"}}; a flat
		// {"num":5} does not match this lookup.
		JSONObject numObject = GZJSONObjectUtil.getJSONObject(jsonObject, "num");
		JSONObject timeStandardObject = GZJSONObjectUtil.getJSONObject(jsonObject, "timeStandard");

		LearningSumModel learningSumModel = new LearningSumModel();
		learningSumModel.num = GZJSONObjectUtil.getLong(numObject, "num");
		learningSumModel.timeStandard = GZJSONObjectUtil.getString(timeStandardObject, "timeStandard");
		// children is always a new empty list, so callers can add to it without a null check.
		learningSumModel.children = new ArrayList<LearningSumModel>();
		
		return learningSumModel;
	}
}
