/*
 * Parses a chart response into four pairs of parallel lists, one pair each for correct answers,
 * known cards, flipped cards and learning time. In each pair, index i of the number list and of
 * the time-label list come from the same JSON element. Each list is created even when its array is
 * missing, so callers get empty lists rather than null. The daily target number and type are read
 * from the top level. num and timeStandard serve as scratch values during the loops, so afterwards
 * they hold the last element read.
 */
package net.calrovex.android.logic.profile.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * チャートモデル
 *
 */
public class ChartModel implements Serializable {

	// シリアル化に必要なバージョン管理用ID
	private static final long serialVersionUID = 1L;
	
	/** めくった数のサーバタイプ */
	public static final String TYPE_FLIP = "FLP";
	
	/** 正確率のサーバタイプ */
	public static final String TYPE_CHECK = "CHK";
	
	/** マスター数のサーバタイプ */
	public static final String TYPE_MASTER = "MST";
	
	/** チャートのサーバから返る日時 */
	public String timeStandard;
	
	/** チャートのサーバから返る回数 */
	public int num;
	
	/** サーバから返る期間の文字列 */
	public String periodStr;
	
	/** チャートのサーバから返るめくったカード数  */
	public ArrayList<Integer> learningSumFlipedCardNum;
	
	/** チャートのサーバから返る正確率  */
	public ArrayList<Integer> learningSumCorrectNum;
	
	/** チャートのサーバから返る覚えたカード数  */
	public ArrayList<Integer> knowingSumCardNum;
	
	/** チャートのサーバから返る学習時間  */
	public ArrayList<Integer> learningSumTimeNum;
	
	/** チャートのサーバから返る日時  */
	public ArrayList<String> learningSumFlipedCardTimeStandard;
	
	/** チャートのサーバから返る日時  */
	public ArrayList<String> learningSumCorrectTimeStandard;
	
	/** チャートのサーバから返る日時  */
	public ArrayList<String> knowingSumCardTimeStandard;
	
	/** チャートのサーバから返る日時  */
	public ArrayList<String> learningSumTimeTimeStandard;
	
	/** チャートのサーバから返る数値  */
	public Integer dailyMasterTargetNum;
	
	/** チャートのサーバから返る目標のタイプ  */
	public String dailyTargetType;
	
	
	
	/**
	 * クラスの初期化。
	 * 
	 * @param jsonObject 中身内容
	 * @return ChartModel型
	 */
	public static ChartModel initWithJSONObject(JSONObject jsonObject) {

		// One model is filled from the whole response; it does not represent a single data point.
		ChartModel model = new ChartModel();
		
		model.periodStr = GZJSONObjectUtil.getString(jsonObject, "periodStr");
		
		// The lists are allocated before the null check, so a missing "learningSumCorrectWebBeans"
		// leaves them empty.
		JSONArray learningSumCorrectWebBeans = GZJSONObjectUtil.getJSONArray(jsonObject, "learningSumCorrectWebBeans");
		model.learningSumCorrectNum = new ArrayList<Integer>();
		model.learningSumCorrectTimeStandard = new ArrayList<String>();
		if (learningSumCorrectWebBeans != null) {
			for (int i = 0; i < learningSumCorrectWebBeans.length(); i++) {
				// optJSONObject returns null for an element that is not a JSON object, and the
				// result is passed straight to the helper.
				JSONObject aObject = learningSumCorrectWebBeans.optJSONObject(i);
				// num and timeStandard are overwritten on every pass, so they only carry each
				// element's values long enough to be appended.
				model.num = GZJSONObjectUtil.getInt(aObject, "num");
				model.timeStandard = GZJSONObjectUtil.getString(aObject, "timeStandard");
				// Because i runs from 0 in order, add(i, ...) appends. For elements {num:3,
				// timeStandard:"a"} and {num:5, timeStandard:"b"}, the lists end as [3, 5] and
				// ["a", "b"].
				model.learningSumCorrectNum.add(i, model.num);
				model.learningSumCorrectTimeStandard.add(i, model.timeStandard);
			}
		}
		
		// Known cards use the same pattern, filling their own pair of lists from
		// "knowingSumCardWebBeans".
		JSONArray knowingSumCardWebBeans = GZJSONObjectUtil.getJSONArray(jsonObject, "knowingSumCardWebBeans");
		model.knowingSumCardNum = new ArrayList<Integer>();
		model.knowingSumCardTimeStandard = new ArrayList<String>();
		if (knowingSumCardWebBeans != null) {
			for (int i = 0; i < knowingSumCardWebBeans.length(); i++) {
				JSONObject aObject = knowingSumCardWebBeans.optJSONObject(i);
				model.num = GZJSONObjectUtil.getInt(aObject, "num");
				model.timeStandard = GZJSONObjectUtil.getString(aObject, "timeStandard");
				model.knowingSumCardNum.add(i, model.num);
				model.knowingSumCardTimeStandard.add(i, model.timeStandard);
			}
		}
		
		// Flipped cards come from "learningSumFlipedCardWebBeans" into their own pair of lists.
		JSONArray learningSumFlipedCardWebBeans = GZJSONObjectUtil.getJSONArray(jsonObject, "learningSumFlipedCardWebBeans");
		model.learningSumFlipedCardNum = new ArrayList<Integer>();
		model.learningSumFlipedCardTimeStandard = new ArrayList<String>();
		if (learningSumFlipedCardWebBeans != null) {
			for (int i = 0; i < learningSumFlipedCardWebBeans.length(); i++) {
				JSONObject aObject = learningSumFlipedCardWebBeans.optJSONObject(i);
				model.num = GZJSONObjectUtil.getInt(aObject, "num");
				model.timeStandard = GZJSONObjectUtil.getString(aObject, "timeStandard");
				model.learningSumFlipedCardNum.add(i, model.num);
				model.learningSumFlipedCardTimeStandard.add(i, model.timeStandard);
			}
		}
		
		// Learning time is the last array parsed. If it has elements, the scratch num and
		// timeStandard end up holding its final entry.
		JSONArray learningSumTimeWebBeans = GZJSONObjectUtil.getJSONArray(jsonObject, "learningSumTimeWebBeans");
		model.learningSumTimeNum = new ArrayList<Integer>();
		model.learningSumTimeTimeStandard = new ArrayList<String>();
		if (learningSumTimeWebBeans != null) {
			for (int i = 0; i < learningSumTimeWebBeans.length(); i++) {
				JSONObject aObject = learningSumTimeWebBeans.optJSONObject(i);
				model.num = GZJSONObjectUtil.getInt(aObject, "num");
				model.timeStandard = GZJSONObjectUtil.getString(aObject, "timeStandard");
				model.learningSumTimeNum.add(i, model.num);
				model.learningSumTimeTimeStandard.add(i, model.timeStandard);
			}
		}
		
		// マスター目標達成用数値
		model.dailyMasterTargetNum = GZJSONObjectUtil.getInt(jsonObject, "dailyMasterTargetNum");
		// 目標のタイプ
		model.dailyTargetType = GZJSONObjectUtil.getString(jsonObject, "dailyTargetType");
		
				
		return model;
	}
}
