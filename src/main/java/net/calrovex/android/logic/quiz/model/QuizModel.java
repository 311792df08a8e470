/*
 * Models one quiz question read from JSON. It holds the front, back and third-face texts of the
 * card, their TTS variants, explanations, image paths and URLs, and languages. It also holds the
 * answer options, quiz type and typed-answer settings. The quiz type comes from QuizTypeCd.valueOf
 * on quizMode, which is an enum lookup. So a missing quizMode makes parsing fail with
 * NullPointerException, and a value other than MLT or IPT makes it fail with
 * IllegalArgumentException. toQuizOptionModel rebuilds the correct answer as an option from the
 * question's own card data. isNML and isWQO test the card type string.
 */
package net.calrovex.android.logic.quiz.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クイズモデル
 */
public class QuizModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * カードセットId
	 */
	public Long cardSetId;

	/**
	 * カードID
	 */
	public Long correctCardId;

	/**
	 * カードのオモテ 文字
	 */
	public String cardTextFront;

	/**
	 * カードの裏面 文字
	 */
	public String cardTextBack;

	/**
	 * カードの第三面 文字
	 */
	public String cardTextThird;

	/**
	 * カードのオモテ 説明
	 */
	public String cardExplainFront;

	/**
	 * カードの裏面 説明
	 */
	public String cardExplainBack;

	/**
	 * カードのオモテ 文字(TTS用)
	 */
	public String cardTextFrontForTTS;

	/**
	 * カードの裏面 文字(TTS用)
	 */
	public String cardTextBackForTTS;

	/**
	 * カードの第三面 文字(TTS用)
	 */
	public String cardTextThirdForTTS;

	/**
	 * カードのオモテ 説明(TTS用)
	 */
	public String cardExplainFrontForTTS;

	/**
	 * カードの裏面 説明(TTS用)
	 */
	public String cardExplainBackForTTS;

	/**
	 * カードのオモテ 画像のパス
	 */
	public String cardImagePathFront;

	/**
	 * カードの裏面 画像のパス
	 */
	public String cardImagePathBack;

	/**
	 * カードの第三面 画像のパス
	 */
	public String cardImagePathThird;

	/**
	 * カードのオモテ 画像のURL
	 */
	public String cardImageUrlFront;

	/**
	 * カードの裏面 画像のURL
	 */
	public String cardImageUrlBack;

	/**
	 * カードの第三面 画像のURL
	 */
	public String cardImageUrlThird;

	/**
	 * カードのオモテの言語
	 */
	public String frontLangCd;

	/**
	 * カードの裏面の言語
	 */
	public String backLangCd;

	/**
	 * カードの第三面の言語
	 */
	public String thirdLangCd;

	/**
	 * 正解数
	 */
	public int correctCounter;

	/**
	 * 選択肢情報
	 */
	public ArrayList<QuizOptionModel> quizOptionsWebBeans;

	/**
	 * クイズ種別
	 */
	public QuizTypeCd quizTypeCd;

	/**
	 * タイプ回答で正しい入力文字数
	 */
	public int inputLength;

	/**
	 * タイプ回答モードで表示される問題文
	 */
	public String inputModeQuestion;

	/**
	 * タイプ回答モードで表示される回答文
	 */
	public String inputModeAnswer;

	/**
	 * タイプ回答モードで表示される翻訳文
	 */
	public String inputModeTranslation;

	/**
	 * カードの種別
	 */
	public String cardTypeCd;

	/**
	 * 復習完了時にオーバーレイを出すかどうか
	 */
	public boolean showReviewPage;

	/**
	 * 制限時間を表示するかどうか
	 */
	public boolean showTimeLimitation;

	/**
	 * クイズの種別
	 */
	public static enum QuizTypeCd {
		/**
		 * 選択式
		 */
		MLT,

		/**
		 * タイプ回答
		 */
		IPT;

	};

	/**
	 * JSONObjectからの生成
	 *
	 * @param json
	 * @return json QuizModel
	 */
	public static QuizModel initWithJSONObject(JSONObject json) {
		// Every field is set from a key of the same name, apart from quizTypeCd, which comes from
		// the key quizMode.
		QuizModel quizModel = new QuizModel();
		quizModel.cardSetId = GZJSONObjectUtil.getLong(json, "cardSetId");
		// correctCardId becomes the cardId of the option that toQuizOptionModel builds.
		quizModel.correctCardId = GZJSONObjectUtil.getLong(json, "correctCardId");
		quizModel.cardTextFront = GZJSONObjectUtil.getString(json, "cardTextFront");
		quizModel.cardTextBack = GZJSONObjectUtil.getString(json, "cardTextBack");
		quizModel.cardTextThird = GZJSONObjectUtil.getString(json, "cardTextThird");

		quizModel.cardExplainFront = GZJSONObjectUtil.getString(json, "cardExplainFront");
		quizModel.cardExplainBack = GZJSONObjectUtil.getString(json, "cardExplainBack");

		// The TTS variants are stored separately from the display texts above, and each is read
		// from its own key.
		quizModel.cardTextFrontForTTS = GZJSONObjectUtil.getString(json, "cardTextFrontForTTS");
		quizModel.cardTextBackForTTS = GZJSONObjectUtil.getString(json, "cardTextBackForTTS");
		quizModel.cardTextThirdForTTS = GZJSONObjectUtil.getString(json, "cardTextThirdForTTS");

		quizModel.cardExplainFrontForTTS = GZJSONObjectUtil.getString(json, "cardExplainFrontForTTS");
		quizModel.cardExplainBackForTTS = GZJSONObjectUtil.getString(json, "cardExplainBackForTTS");

		// 画像パス
		quizModel.cardImagePathFront = GZJSONObjectUtil.getString(json, "cardImagePathFront");
		quizModel.cardImagePathBack = GZJSONObjectUtil.getString(json, "cardImagePathBack");
		quizModel.cardImagePathThird = GZJSONObjectUtil.getString(json, "cardImagePathThird");

		// 画像URL
		quizModel.cardImageUrlFront = GZJSONObjectUtil.getString(json, "cardImageUrlFront");
		quizModel.cardImageUrlBack = GZJSONObjectUtil.getString(json, "cardImageUrlBack");
		quizModel.cardImageUrlThird = GZJSONObjectUtil.getString(json, "cardImageUrlThird");

		// 言語
		quizModel.frontLangCd = GZJSONObjectUtil.getString(json, "frontLangCd");
		quizModel.backLangCd = GZJSONObjectUtil.getString(json, "backLangCd");
		quizModel.thirdLangCd = GZJSONObjectUtil.getString(json, "thirdLangCd");

		// 正解数
		quizModel.correctCounter = GZJSONObjectUtil.getInt(json, "correctCounter");

		// 選択肢
		quizModel.quizOptionsWebBeans = new ArrayList<QuizOptionModel>();
		// The option list is always created, so quizOptionsWebBeans is empty, not null, when the
		// array is missing.
		JSONArray optionJSONArray = GZJSONObjectUtil.getJSONArray(json, "quizOptionsWebBeans");
		if (optionJSONArray != null) {
			for (int i = 0; i < optionJSONArray.length(); i++) {
				// A non-object element gives null from optJSONObject, which is passed as is to
				// QuizOptionModel.initWithJSONObject. The JSON order of the options is kept.
				QuizOptionModel option = QuizOptionModel.initWithJSONObject(optionJSONArray.optJSONObject(i));
				quizModel.quizOptionsWebBeans.add(option);
			}
		}

		// クイズ種別
		String quizMode = GZJSONObjectUtil.getString(json, "quizMode");
		// quizMode="IPT"とか

		quizModel.quizTypeCd = QuizTypeCd.valueOf(quizMode);

		// タイプ回答モードで表示される回答文
		quizModel.inputModeAnswer = GZJSONObjectUtil.getString(json, "inputModeAnswer");

		// タイプ回答で正しい入力文字数
		quizModel.inputLength = GZJSONObjectUtil.getInt(json, "inputLength");

		// タイプ回答モードで表示される問題文
		quizModel.inputModeQuestion = GZJSONObjectUtil.getString(json, "inputModeQuestion");

		// タイプ回答モードで表示される翻訳文
		quizModel.inputModeTranslation = GZJSONObjectUtil.getString(json, "inputModeTranslation");

		// 復習完了時にオーバーレイを出すかどうか
		quizModel.showReviewPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json, "showReviewPage"));

		// 制限時間を表示するかどうか
		quizModel.showTimeLimitation = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json, "showTimeLimitation"));

		// カード種別
		quizModel.cardTypeCd = GZJSONObjectUtil.getString(json, "cardTypeCd");

		// inputLength and the input-mode texts are copied as read, even for an MLT quiz.
		return quizModel;
	}

	/**
	 * クイズオプションモデルに変換する
	 *
	 * @return クイズオプションモデル
	 */
	public QuizOptionModel toQuizOptionModel() {

		// The option is built only from the front and back faces. The third face, the TTS texts
		// and the Markdown variants are not copied, and cardQuizOptionId is left null. A list
		// sorted with QuizOptionModelComparator would therefore hit the null id when it unboxes
		// the Long.
		QuizOptionModel quizOptionModel = new QuizOptionModel();
		quizOptionModel.cardId = this.correctCardId;
		// The option is marked correct because it is built from the question's own card.
		quizOptionModel.correct = true;
		quizOptionModel.optionTextFront = this.cardTextFront;
		quizOptionModel.optionImagePathFront = this.cardImagePathFront;
		quizOptionModel.optionImageUrlFront = this.cardImageUrlFront;
		// The plain-text variant is filled with the same raw card text, since no separate plain
		// text exists here.
		quizOptionModel.optionTextFrontWithPlain = this.cardTextFront; // プレーン

		quizOptionModel.optionTextBack = this.cardTextBack;
		quizOptionModel.optionImagePathBack = this.cardImagePathBack;
		quizOptionModel.optionImageUrlBack = this.cardImageUrlBack;
		quizOptionModel.optionTextBackWithPlain = this.cardTextBack; // プレーン

		return quizOptionModel;
	}

	/**
	 * 問題のカードの種別がNMLかどうか
	 *
	 * @return 判定結果
	 */
	public boolean isNML() {
		// TextUtils.equals is null-safe. A null cardTypeCd gives false, because "NML" is never
		// null.
		return TextUtils.equals(this.cardTypeCd, "NML");
	}

	/**
	 * 問題のカードの種別がWQOかどうか
	 *
	 * @return 判定結果
	 */
	public boolean isWQO() {
		// Works the same as isNML, only with the code "WQO".
		return TextUtils.equals(this.cardTypeCd, "WQO");
	}
}
