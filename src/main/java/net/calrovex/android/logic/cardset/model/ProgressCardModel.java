/*
 * Holds one card's learning state and builds a map from card id to that state out of a JSON array.
 * mapWithJSONArray parses each element with initWithJSONObject and keys the result by its cardId.
 */
package net.calrovex.android.logic.cardset.model;

import java.io.Serializable;
import java.util.HashMap;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ユーザーカード習得情報
 *
 */
public class ProgressCardModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** カードID */
	public Long cardId;
	/** 正解数 */
	public Integer correctNum;
	/** マスター済みか */
	public boolean mastered;
	/** 知っている */
	public boolean knowing;
	/** 最新の回答は不正解か */
	public boolean lastestWrongAnswer;

	/**
	 * JSONObjectから、ProgressCardModelを生成する
	 * 
	 * @param obj JSONObject
	 * @return ProgressCardModel
	 */
	public static ProgressCardModel initWithJSONObject(JSONObject obj) {
		// A null object gives null rather than an empty model.
		if (obj == null) {
			return null;
		}
		ProgressCardModel progressCardModel = new ProgressCardModel();
		
		// This id is the key used by mapWithJSONArray.
		progressCardModel.cardId = GZJSONObjectUtil.getLong(obj, "cardId");
		progressCardModel.mastered = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "mastered"));
		progressCardModel.knowing = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "knowing"));
		progressCardModel.correctNum = GZJSONObjectUtil.getInt(obj, "correctNum");
		progressCardModel.lastestWrongAnswer = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "lastestWrongAnswer"));
		
		return progressCardModel;
	}
	
	/**
	 * JSONArrayから、カードIDをキーとするHashMapを生成する。
	 * 
	 * @param array JSONArray
	 * 
	 * @return HashMap<Long, ProgressCardModel>
	 */
	public static HashMap<Long, ProgressCardModel> mapWithJSONArray(JSONArray array) {
		// A null array gives an empty map rather than an exception.
		int length = array != null ? array.length() : 0;
		HashMap<Long, ProgressCardModel> map = new HashMap<Long, ProgressCardModel>(length);
		for (int i = 0; i < length; i++) {
			// Each element must be a JSON object: optJSONObject returns null otherwise,
			// initWithJSONObject then returns null, and reading its cardId throws.
			JSONObject obj = array.optJSONObject(i);
			ProgressCardModel progressCardModel = initWithJSONObject(obj);
			// With duplicate card ids the later element replaces the earlier one, so the map can
			// hold fewer entries than the array.
			map.put(progressCardModel.cardId, progressCardModel);
		}
		return map;
	}

}
