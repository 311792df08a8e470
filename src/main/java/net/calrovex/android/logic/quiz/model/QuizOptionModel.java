/*
 * Parses quiz answer options from JSON, either one at a time with initWithJSONObject or as a whole
 * array with arrayWithJSONArray. Each option holds a front and a back face, each in raw, Markdown
 * and plain text, with an image path and URL. It also holds the option ID, card ID and the correct
 * flag. The array method keeps the JSON order and writes a debug log entry for each option.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クイズの選択肢用モデル
 */
public class QuizOptionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 選択肢ID
	 */
	public Long cardQuizOptionId;

	/**
	 * カードID
	 */
	public Long cardId;

	/**
	 * オモテ文字
	 */
	public String optionTextFront;

	/**
	 * オモテ画像パス
	 */
	public String optionImagePathFront;

	/**
	 * オモテ画像Url
	 */
	public String optionImageUrlFront;

	/**
	 * オモテ文字 (Markdownあり)
	 */
	public String optionTextFrontWithMarkdown;

	/**
	 * オモテ文字 (Markdownなし)
	 */
	public String optionTextFrontWithPlain;

	/**
	 * 裏文字
	 */
	public String optionTextBack;

	/**
	 * 裏画像パス
	 */
	public String optionImagePathBack;

	/**
	 * 裏画像Url
	 */
	public String optionImageUrlBack;

	/**
	 * 裏文字 (Markdownあり)
	 */
	public String optionTextBackWithMarkdown;

	/**
	 * 裏文字 (Markdownなし)
	 */
	public String optionTextBackWithPlain;

	/**
	 * 正回答か外れ回答か
	 */
	public boolean correct;


	/**
	 * JSONObject事前作成
	 *
	 * @param jsonObject
	 * @return QuizOptionModel
	 */
	public static QuizOptionModel initWithJSONObject(JSONObject jsonObject) {
		QuizOptionModel model = new QuizOptionModel();
		model.cardId = GZJSONObjectUtil.getLong(jsonObject, "cardId");
		model.cardQuizOptionId = GZJSONObjectUtil.getLong(jsonObject, "cardQuizOptionId");
		// The correct flag arrives as a string and becomes a boolean through
		// GZBooleanUtil.parseBoolean.
		model.correct = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "correct"));

		model.optionTextFront = GZJSONObjectUtil.getString(jsonObject, "optionTextFront");
		model.optionImagePathFront = GZJSONObjectUtil.getString(jsonObject, "optionImagePathFront");
		model.optionImageUrlFront = GZJSONObjectUtil.getString(jsonObject, "optionImageUrlFront");
		// The Markdown and plain variants come from their own keys and are not derived from
		// optionTextFront.
		model.optionTextFrontWithMarkdown = GZJSONObjectUtil.getString(jsonObject, "optionTextFrontWithMarkdown");
		model.optionTextFrontWithPlain = GZJSONObjectUtil.getString(jsonObject, "optionTextFrontWithPlain");

		model.optionTextBack = GZJSONObjectUtil.getString(jsonObject, "optionTextBack");
		model.optionImagePathBack = GZJSONObjectUtil.getString(jsonObject, "optionImagePathBack");
		model.optionImageUrlBack = GZJSONObjectUtil.getString(jsonObject, "optionImageUrlBack");
		model.optionTextBackWithMarkdown = GZJSONObjectUtil.getString(jsonObject, "optionTextBackWithMarkdown");
		model.optionTextBackWithPlain = GZJSONObjectUtil.getString(jsonObject, "optionTextBackWithPlain");

		return model;
	}

	/**
	 * QuizOptionArrayから事前作成
	 *
	 * @param jsonArray
	 * @return QuizOptionモデル
	 */
	public static ArrayList<QuizOptionModel> arrayWithJSONArray(JSONArray jsonArray) {
		// jsonArray must not be null, because length() is called on it directly. The list is given
		// that capacity up front; for example, an array of 4 gives a list of 4 in the same order.
		ArrayList<QuizOptionModel> results = new ArrayList<QuizOptionModel>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject yields null for a non-object element, and that null is handed to
			// initWithJSONObject.
			QuizOptionModel model = QuizOptionModel.initWithJSONObject(jsonArray
					.optJSONObject(i));
			// Logs each option's ID and back text at debug level as it is parsed.
			GZLog.d("4083 選択肢調査(1) cardQuizOptionId : " + model.cardQuizOptionId
					+ " optionTextBack :" + model.optionTextBack);
			results.add(model);
		}
		return results;
	}
}
