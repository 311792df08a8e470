/*
 * Holds one quiz of a class test: the card it used, that card's front, back and third texts, its
 * explanations and image URLs, its position and whether the answer was correct. initWithJSONObject
 * fills every field from the JSON key of the same name in one pass and keeps no other state.
 * ClassTestResultModel calls it once for each element of its quiz array.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class ClassTestQuizModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // テストID
    public Long classTestId;

    // クイズ形式
    public String quizTypeCd;

    // クイズの順番
    public Integer quizOrder;

    // カードID
    public Long cardId;

    // 表面の文字
    public String cardTextFront;

    // 裏面の文字
    public String cardTextBack;

    // Thirdの文字
    public String cardTextThird;

    // 表面の説明
    public String cardExplainFront;

    // 裏面の説明
    public String cardExplainBack;

    // カードの画像のURL
    public String cardImageUrlFront;
    
    // カードの画像のURL
    public String cardImageUrlBack;

    // Thirdの画像URL
    public String cardImageUrlThird;

    // 正解・不正解
    public boolean correct;

    /**
     * Builds a new instance on every call. No field depends on another, so keys can be added or
     * reordered without changing the rest.
     */
    public static ClassTestQuizModel initWithJSONObject(JSONObject jsonObject)
    {
        ClassTestQuizModel classTestQuizModel = new ClassTestQuizModel();
        classTestQuizModel.classTestId = GZJSONObjectUtil.getLong(jsonObject, "classTestId");
        classTestQuizModel.quizTypeCd = GZJSONObjectUtil.getString(jsonObject, "quizTypeCd");
        // quizOrder is stored as read. Nothing here sorts or checks it, so the order of quizzes in
        // a list comes from the array order.
        classTestQuizModel.quizOrder = GZJSONObjectUtil.getInt(jsonObject, "quizOrder");
        classTestQuizModel.cardId = GZJSONObjectUtil.getLong(jsonObject, "cardId");
        classTestQuizModel.cardTextFront = GZJSONObjectUtil.getString(jsonObject, "cardTextFront");
        classTestQuizModel.cardTextBack = GZJSONObjectUtil.getString(jsonObject, "cardTextBack");
        classTestQuizModel.cardTextThird = GZJSONObjectUtil.getString(jsonObject, "cardTextThird");
        classTestQuizModel.cardExplainFront = GZJSONObjectUtil.getString(jsonObject, "cardExplainFront");
        classTestQuizModel.cardExplainBack = GZJSONObjectUtil.getString(jsonObject, "cardExplainBack");
        classTestQuizModel.cardImageUrlFront = GZJSONObjectUtil.getString(jsonObject, "cardImageUrlFront");
        classTestQuizModel.cardImageUrlBack = GZJSONObjectUtil.getString(jsonObject, "cardImageUrlBack");
        classTestQuizModel.cardImageUrlThird = GZJSONObjectUtil.getString(jsonObject, "cardImageUrlThird");
        // correct arrives as a string and becomes a primitive boolean, so it cannot be null,
        // unlike the Long and Integer fields.
        classTestQuizModel.correct = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "correct"));
        return classTestQuizModel;
    }
}
