/*
 * Holds one member's result in a class test: rank, score, counts, learning time, the outcome of
 * each quiz and the sharing data. initWithJSONObject copies the scalar fields, then walks the quiz
 * array and hands each element to ClassTestQuizModel.initWithJSONObject, keeping the array order.
 * It reads the share flag, URL and message last. The numeric fields are boxed Integer and Long
 * types, so they can hold null, unlike the primitive showShareDialog.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTestResultModel implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * クラステスト結果ID
     */
    public Long classTestResultId;
    
    /**
     * クラステストID
     */
    public Long classTestId;
    
    /**
     * メンバーID
     */
    public Long memberId;
    
    /**
     * ニックネーム
     */
    public String nickName;
    
    /**
     * アイコンURL
     */
    public String iconUrl;
    
    /**
     * 順位
     */
    public Integer ranking;
    
    /**
     * クイズ数
     */
    public Integer quizNum;
    
    /**
     * 参加者数
     */
    public Integer entryNum;
    
    /**
     * 点数
     */
    public Integer points;
    
    
    /**
     * 正解問題数
     */
    public Integer correctNum;
    
    /**
     * 学習時間（秒）
     */
    public Integer learningSeconds;
    
    /**
     * クイズごとの正否リスト
     */
    public List<ClassTestQuizModel> classTestQuizModels;

    /**
     * シェアダイアログを表示
     */
    public boolean showShareDialog;

    /**
     * シェアURL
     */
    public String shareUrl;

    /**
     * シェアMessage
     */
    public String shareMessage;

    
    
    
	/**
	 * Returns a new object on each call. Nothing here checks that correctNum matches the number of
	 * correct entries in the quiz list, or that quizNum matches the list's size.
	 */
	public static ClassTestResultModel initWithJSONObject(JSONObject jsonObject) {
		ClassTestResultModel resultModel = new ClassTestResultModel();
		
		resultModel.classTestResultId = GZJSONObjectUtil.getLong(jsonObject , "classTestResultId");
		resultModel.classTestId = GZJSONObjectUtil.getLong(jsonObject, "classTestId");
		resultModel.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		resultModel.nickName = GZJSONObjectUtil.getString(jsonObject, "nickName");
		resultModel.iconUrl = GZJSONObjectUtil.getString(jsonObject, "iconUrl");
		resultModel.ranking = GZJSONObjectUtil.getInt(jsonObject, "ranking");
		resultModel.quizNum = GZJSONObjectUtil.getInt(jsonObject, "quizNum");
		resultModel.entryNum = GZJSONObjectUtil.getInt(jsonObject, "entryNum");
		resultModel.points = GZJSONObjectUtil.getInt(jsonObject, "points");
		resultModel.correctNum = GZJSONObjectUtil.getInt(jsonObject, "correctNum");
		resultModel.learningSeconds = GZJSONObjectUtil.getInt(jsonObject, "learningSeconds");
        // The list is created before the null check, so callers always get a list, which is empty
        // when classTestQuizWebBeans is absent.
        resultModel.classTestQuizModels = new ArrayList<ClassTestQuizModel>();
        JSONArray classTestQuizArray = GZJSONObjectUtil.getJSONArray(jsonObject, "classTestQuizWebBeans");
        if (classTestQuizArray != null)
        {
            for (int i = 0; i < classTestQuizArray.length(); i++)
            {
                // A non-object element yields null from optJSONObject, and that null is passed on
                // to the quiz parser as is.
                JSONObject object = classTestQuizArray.optJSONObject(i);
                ClassTestQuizModel classTestQuizModel = ClassTestQuizModel.initWithJSONObject(object);
                resultModel.classTestQuizModels.add(classTestQuizModel);
            }
        }
        // The share fields are read after the quiz loop. Their order here does not matter, since
        // each comes from its own key.
        resultModel.showShareDialog = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "showShareDialog"));
        resultModel.shareUrl = GZJSONObjectUtil.getString(jsonObject, "shareUrl");
        resultModel.shareMessage = GZJSONObjectUtil.getString(jsonObject, "shareMessage");


		return resultModel;
	}

	
    
    
    

}
