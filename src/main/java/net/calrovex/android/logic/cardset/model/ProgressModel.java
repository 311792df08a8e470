/*
 * Holds a card set's progress counts and ratios, parsed from one JSON object by
 * initWithJSONObject. CardSetModel changes knowingNum and recomputes knowingProgress as knowingNum
 * / cardNum, so both values must be present for those updates.
 */
package net.calrovex.android.logic.cardset.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * カードセット習得情報
 *
 */
public class ProgressModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** 1回目の正解数 */
	public Integer firstCorrectNum = 0;
	/** 2回目の正解数 */
	public Integer secondCorrectNum = 0;
	/** マスター数 */
	public Integer masterNum = 0;
	
	/** 知っている数 */
	public Integer knowingNum = 0;
	
	/** カード数 */
	public Integer cardNum;
	
	/** 知っている進捗率 */
	public Double knowingProgress;
	
	/** 1回目の正解進捗率 */
	public Double firstProgress;
	/** 2回目の正解進捗率 */
	public Double secondProgress;
	
	/** マスター進捗率 */
	public Double masterProgress;
	
	/** 全進捗率 */
	public Double totalProgress;
	
	/** 全マスターフラグ */
	public boolean allMastered = false;
	
	/** 今新規に全マスターになったかフラグ */
	public boolean allMasteredJustNow = false;
	
    /**
     * JSONObjectから、ProgressModelを生成する
     * 
     * @param obj JSONObject
     * 
     * @return ProgressModel
     */
    public static ProgressModel initWithJSONObject(JSONObject obj) {
        // A null object gives null, as CardSetModel.resetProgress also leaves progressModel.
        if (obj == null) {
            return null;
        }
		ProgressModel progressModel = new ProgressModel();
		
		progressModel.firstCorrectNum = GZJSONObjectUtil.getInt(obj, "firstCorrectNum");
		progressModel.secondCorrectNum = GZJSONObjectUtil.getInt(obj, "secondCorrectNum");
		progressModel.masterNum = GZJSONObjectUtil.getInt(obj, "masterNum");
		progressModel.knowingNum = GZJSONObjectUtil.getInt(obj, "knowingNum");
		progressModel.cardNum = GZJSONObjectUtil.getInt(obj, "cardNum");
		progressModel.knowingProgress = GZJSONObjectUtil.getDouble(obj, "knowingProgress");
		progressModel.firstProgress = GZJSONObjectUtil.getDouble(obj, "firstProgress");
		progressModel.secondProgress = GZJSONObjectUtil.getDouble(obj, "secondProgress");
		progressModel.masterProgress = GZJSONObjectUtil.getDouble(obj, "masterProgress");
		progressModel.totalProgress = GZJSONObjectUtil.getDouble(obj, "totalProgress");
		progressModel.allMastered = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "allMastered"));
		// Parsed from its own key, separately from allMastered.
		progressModel.allMasteredJustNow = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "allMasteredJustNow"));
		
		return progressModel;
    }
    
}
