/*
 * Holds one card from the server, including its texts, speech texts, image paths and URLs, type
 * code, quiz options and learning progress. It can build one card or a list of cards from JSON,
 * with or without the progress fields. When progress is not read, the fields are filled with
 * defaults through setProgress(null). Its blank-side checks are what card set validation uses to
 * accept or reject cards, and copyAndModify makes a new card that keeps only the fields used when
 * editing.
 */
package net.calrovex.android.logic.cardset.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so a card can be passed in serialized form; serialVersionUID is fixed at 1.
 */
public class CardModel implements Serializable {
	private static final long serialVersionUID = 1L;

	// fields
	public Long cardId;
	public Long cardSetId;
	public String cardTextFront;
	public String cardTextBack;
	public String cardTextThird;
	public String cardExplainFront;
	public String cardExplainBack;
	public Integer displayOrderNo;
	public Date insDatetime;
	public Date updDatetime;
	public Date showDatetime;

    /**
     * 语音播放用字符串
     */
    public String cardTextFrontForTTS;
    public String cardTextBackForTTS;
    public String cardTextThirdForTTS;
    public String cardExplainFrontForTTS;
    public String cardExplainBackForTTS;

	/** カスタムURL */
	public String customUrl;
	
	public String cardImagePathFront;
	public String cardImagePathBack;
	public String cardImagePathThird;
	public String cardImageUrlFront;
	public String cardImageUrlBack;
	public String cardImageUrlThird;


	/**
	 * "WQO"：单词或问答类型
	 * "RCT"：复读记忆类型
	 * "ADT"：广告
	 */
	public String cardTypeCd;

	/**
	 * A plain boolean read from a string JSON value, set whether or not progress is read.
	 */
	public boolean notLearningContents;
	
	/** クイズ選択肢 */
	public ArrayList<QuizOptionModel> quizOptionsWebBeans;
	
	// progress
	public Boolean knowing;
	public Boolean mastered;
	public Integer correctNum;
	public Boolean lastestWrongAnswer;

	/**
	 * JSONObject => CardModel
	 * @param object
	 * @return
	 */
	public static CardModel initWithJSONObject(JSONObject object) {
		// Leaves out the progress fields, so the new card gets the default values false, false, 0
		// and false.
		return initWithJSONObject(object, false);
	}
	/**
	 * Each field is read by its JSON key through GZJSONObjectUtil. Dates arrive as strings and are
	 * turned into Date objects by GZDateUtil.
	 */
	public static CardModel initWithJSONObject(JSONObject object, boolean withProgress) {
		
		CardModel model = new CardModel();
		
		model.cardId = GZJSONObjectUtil.getLong(object, "cardId");
		model.cardSetId = GZJSONObjectUtil.getLong(object, "cardSetId");
		model.cardTextFront = GZJSONObjectUtil.getString(object, "cardTextFront");
		model.cardTextBack = GZJSONObjectUtil.getString(object, "cardTextBack");
		model.cardTextThird = GZJSONObjectUtil.getString(object, "cardTextThird");
		model.cardExplainFront = GZJSONObjectUtil.getString(object, "cardExplainFront");
		model.cardExplainBack = GZJSONObjectUtil.getString(object, "cardExplainBack");

        model.cardTextFrontForTTS = GZJSONObjectUtil.getString(object, "cardTextFrontForTTS");
        model.cardTextBackForTTS = GZJSONObjectUtil.getString(object, "cardTextBackForTTS");
        model.cardTextThirdForTTS = GZJSONObjectUtil.getString(object, "cardTextThirdForTTS");
        model.cardExplainFrontForTTS = GZJSONObjectUtil.getString(object, "cardExplainFrontForTTS");
        model.cardExplainBackForTTS = GZJSONObjectUtil.getString(object, "cardExplainBackForTTS");

		model.cardImagePathFront = GZJSONObjectUtil.getString(object, "cardImagePathFront");
		model.cardImagePathBack = GZJSONObjectUtil.getString(object, "cardImagePathBack");
		model.cardImagePathThird = GZJSONObjectUtil.getString(object, "cardImagePathThird");
		model.cardImageUrlFront = GZJSONObjectUtil.getString(object, "cardImageUrlFront");
		model.cardImageUrlBack = GZJSONObjectUtil.getString(object, "cardImageUrlBack");
		model.cardImageUrlThird = GZJSONObjectUtil.getString(object, "cardImageUrlThird");

        model.cardTypeCd = GZJSONObjectUtil.getString(object, "cardTypeCd");
        model.customUrl = GZJSONObjectUtil.getString(object, "customUrl");
		model.displayOrderNo = GZJSONObjectUtil.getInt(object, "displayOrderNo");

		model.insDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(object, "insDatetime"));
		model.updDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(object, "updDatetime"));
		model.showDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(object, "showDatetime"));

		// Only this branch reads progress from the JSON. Here setProgress is not called, so the
		// values are kept as parsed.
		if (withProgress) {
			model.mastered = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(object, "mastered"));
			model.knowing = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(object, "knowing"));
			model.correctNum = GZJSONObjectUtil.getInt(object, "correctNum");
			model.lastestWrongAnswer = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(object, "lastestWrongAnswer"));
		} else {
			// The card is new and its progress fields are still null, so this sets mastered,
			// knowing and lastestWrongAnswer to false and correctNum to 0.
			model.setProgress(null);
		}

		// 不学习的内容
		model.notLearningContents = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(object, "notLearningContents"));

		// クイズオプションとなるデータを設定する。
		JSONArray quizOptions = GZJSONObjectUtil.getJSONArray(object, "quizOptionsWebBeans");
		// When quizOptionsWebBeans is missing, the field stays null, not an empty list.
		if (quizOptions != null) {
			model.quizOptionsWebBeans = QuizOptionModel.arrayWithJSONArray(quizOptions);
		}

		return model;
		
	}
	/**
	 * progress设置 (null时用默认值补全)
	 * @param progress
	 */
	public void setProgress(ProgressCardModel progress) {
			// A non-null progress copies its four values first. Any value still null afterwards is
			// set to false or 0. For example, a progress with correctNum null gives 0.
			if (progress != null) {
				this.mastered = progress.mastered;
				this.knowing = progress.knowing;
				this.correctNum = progress.correctNum;
				this.lastestWrongAnswer = progress.lastestWrongAnswer;
			}

			// nullの場合には数値もBooleanもfalseで設定する
			if (mastered == null) mastered = false;
			if (knowing == null) knowing = false;
			if (correctNum == null) correctNum = 0;
			if (lastestWrongAnswer == null) lastestWrongAnswer = false;
	}
	
	/**
	 * JSONArray(CardBean) => array(CardModel)(set a item)

	 */
	public static ArrayList<CardModel> arrayWithJSONArray(JSONArray datas) {
		// Sizes the list to the array's length and converts each element with no progress, keeping
		// the JSON order.
		ArrayList<CardModel> models = new ArrayList<CardModel>(datas.length());
		for (int i=0; i < datas.length(); i++) {
			JSONObject object = datas.optJSONObject(i);
			models.add(CardModel.initWithJSONObject(object));
		}
		return models;
	}

	/**
	 * JSONArray(CardBean) => array(CardModel)
	 */
	public static ArrayList<CardModel> arrayWithJSONArrayFromCardSetDetail(JSONArray datas) {
		
		// Same as arrayWithJSONArray, but each card also reads its progress fields from the JSON.
		ArrayList<CardModel> models = new ArrayList<CardModel>(datas.length());
		for (int i=0; i < datas.length(); i++) {
			JSONObject object = datas.optJSONObject(i);
			models.add(CardModel.initWithJSONObject(object, true));
		}
		return models;
	}

	
	/**
	 * 复制编辑用的字段和显示顺序，生成新的实例。
	 */
	public CardModel copyAndModify() {
		
		// Copies only the front and back texts, the image paths, the image URLs and
		// displayOrderNo. The ids, third side, explanations, speech texts, type code and progress
		// are left null.
		CardModel instance = new CardModel();
		if (instance != null) {
			// Editable
			instance.cardTextFront = this.cardTextFront;
			instance.cardTextBack = this.cardTextBack;
			instance.cardImagePathFront = this.cardImagePathFront;
			instance.cardImagePathBack = this.cardImagePathBack;
			instance.cardImageUrlFront = this.cardImageUrlFront;
			instance.cardImageUrlBack = this.cardImageUrlBack;
			
			// Non editable
			instance.displayOrderNo = this.displayOrderNo;
		}
		
		return instance;
	}
	
	/**
	 * 正面的文字和图像URL都为空时返回true
	 * @return
	 */
	public boolean frontIsBlank() {
		// A side is blank only when its text is blank and its image URL is empty. The image path
		// is not checked, so a card with only a local path still counts as blank.
		return GZStringUtil.isBlank(cardTextFront) && TextUtils.isEmpty(cardImageUrlFront);
	}
	/**
	 * 裏面のテキストも画像URLもブランクであればtrueを返します。
	 * @return
	 */
	public boolean backIsBlank() {
		return GZStringUtil.isBlank(cardTextBack) && TextUtils.isEmpty(cardImageUrlBack);
	}
	/**
	 * frontもbackも両方ブランクの時にtrueを返します
	 * @return
	 */
	public boolean frontAndBackBothAreBlank() {
		// Validation skips a card when this is true and flags it when only one side is blank.
		return frontIsBlank() && backIsBlank();
	}

	/**
	 * 是广告吗？
	 * @return
	 */
	public boolean isAd() {
		// TextUtils.equals handles null, so a null cardTypeCd makes isAd, isRc and isWq all return
		// false.
		return TextUtils.equals(cardTypeCd, "ADT");
	}

	/**
	 * 是复读记忆吗？
	 * @return
	 */
	public boolean isRc() {
		return TextUtils.equals(cardTypeCd, "RCT");
	}

	/**
	 * 是回答类型吗？
	 * @return
	 */
	public boolean isWq() {
		return TextUtils.equals(cardTypeCd, "WQO");
	}
	
	/**
	 * Mastered Knowingを未更新状態に強制的に戻す。
	 */
	public void resetProgress() {
		// Unlike setProgress, this overwrites all four values, even ones already set.
		knowing = false;
		mastered = false;
		correctNum = 0;
		lastestWrongAnswer = false;
	}
    /**
     * 将knowing强行恢复为未更新状态。
     */
	public void resetKnowing() {
		// Only knowing changes. mastered, correctNum and lastestWrongAnswer keep their values.
		knowing = false;
	}
	

}
