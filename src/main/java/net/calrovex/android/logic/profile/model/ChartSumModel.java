/*
 * Reads a member's learning totals (cards learned, learning time, cards mastered) from a response
 * whose values sit under a nested "bean" object.
 */
package net.calrovex.android.logic.profile.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * 总计の件数を表すモデル
 *
 */
public class ChartSumModel implements Serializable {

	// シリアル化に必要なバージョン管理用ID
	private static final long serialVersionUID = 1L;
	
	/** サーバから返る学习した单词数 */
	public Long learnedCardNum;
	
	/** サーバから返る学习时间 */
	public Long learningTime;
	
	/** サーバから返るマスターした单词数 */
	public Long masteredCardNum;

	/**
	 * クラスの初期化。
	 * 
	 * @param jsonObject 中身内容
	 * @return ChartSumModel型
	 */
	public static ChartSumModel initWithJSONObject(JSONObject jsonObject) {

		// The parameter is replaced by the nested object, so all three keys are read from inside
		// "bean". For {"bean":{"learnedCardNum":120}}, learnedCardNum becomes 120.
		jsonObject = GZJSONObjectUtil.getJSONObject(jsonObject, "bean");

		ChartSumModel model = new ChartSumModel();
		model.learnedCardNum = GZJSONObjectUtil.getLong(jsonObject, "learnedCardNum");
		model.learningTime = GZJSONObjectUtil.getLong(jsonObject, "learningTime");
		model.masteredCardNum = GZJSONObjectUtil.getLong(jsonObject, "masteredCardNum");
				
		return model;
	}
}
