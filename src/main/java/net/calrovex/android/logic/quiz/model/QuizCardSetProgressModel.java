/*
 * Parses a card set's progress data for the quiz screens and can turn it into a ContentModel.
 * initWithJSONObject fills scalar fields, an optional nested progress object, the card list and
 * share data. toContentModel then copies the shared fields across, and the progress counts only
 * when a progress object was present. The nested ProgressModel and CardModel objects are built by
 * their own initWithJSONObject methods.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.ProgressModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.ContentModel.ContentTypeCd;
import net.calrovex.android.logic.content.model.ContentModel.VisibilityCd;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クイズ用カードセット進捗モデル
 */
public class QuizCardSetProgressModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JSONのカードセット進捗オブジェクトの名前
	 */
	public static final String QUIZ_CARD_SET_PROGRESS_JSON_NAME = "cardSetProgressWebBean";

	/**
	 * カードセットID
	 */
	public Long cardSetId;

	/**
	 * カードセット名
	 */
	public String cardSetName;

	/**
	 * カードセットの公開区分
	 */
	public VisibilityCd cardSetVisibilityCd;

	/**
	 * サムネイル画像のURL
	 */
	public String thumbnailImageUrl;

	/**
	 * カード数
	 */
	public Integer cardNum;

	/**
	 * 学習累計数
	 */
	public Integer studiedNum;

	/**
	 * 進捗
	 */
	public ProgressModel progressModel;

	/**
	 * マイセットのフォルダに属するかどうか
	 */
	public boolean mySetsFolder;

	/**
	 * カード
	 */
	public ArrayList<CardModel> cardWebBeans;

	/**
	 * Share URL read from the same JSON object as the card set data.
	 */
	public String shareUrl;

	public String shareMessage;


	/**
	 * JSONObjectからの生成
	 *
	 * @param jsonObject
	 * @return jsonのカードセット進捗
	 */
	public static QuizCardSetProgressModel initWithJSONObject(JSONObject jsonObject) {
		QuizCardSetProgressModel quizCardSetProgressModel = new QuizCardSetProgressModel();
		quizCardSetProgressModel.cardSetId = GZJSONObjectUtil.getLong(jsonObject, "cardSetId");
		quizCardSetProgressModel.cardSetName = GZJSONObjectUtil.getString(jsonObject, "cardSetName");
		// The visibility string is turned into a value only through VisibilityCd.valueOf. Parsing
		// therefore succeeds only for strings that method accepts.
		quizCardSetProgressModel.cardSetVisibilityCd = VisibilityCd.valueOf(GZJSONObjectUtil.getString(jsonObject,
				"cardSetVisibilityCd"));
		quizCardSetProgressModel.thumbnailImageUrl = GZJSONObjectUtil.getString(jsonObject, "thumbnailImageUrl");
		quizCardSetProgressModel.cardNum = GZJSONObjectUtil.getInt(jsonObject, "cardNum");
		quizCardSetProgressModel.studiedNum = GZJSONObjectUtil.getInt(jsonObject, "studiedNum");
		// The flag arrives as a string and becomes a boolean through GZBooleanUtil.parseBoolean.
		quizCardSetProgressModel.mySetsFolder = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject,
				"mySetsFolder"));

		// 進捗
		JSONObject progressJson = GZJSONObjectUtil.getJSONObject(jsonObject, "progressWebBean");
		// progressModel stays null when the JSON has no progressWebBean object. toContentModel
		// checks for this case before copying counts.
		if (progressJson != null) {
			quizCardSetProgressModel.progressModel = ProgressModel.initWithJSONObject(progressJson);
		}

		// カード
		quizCardSetProgressModel.cardWebBeans = new ArrayList<CardModel>();
		JSONArray cardJSONArray = GZJSONObjectUtil.getJSONArray(jsonObject, "cardWebBeans");
		if (cardJSONArray != null) {
			for (int i = 0; i < cardJSONArray.length(); i++) {
				// optJSONObject returns null for an element that is not a JSON object, and that
				// null goes straight into CardModel.initWithJSONObject. The second argument is
				// always true here.
				CardModel card = CardModel.initWithJSONObject(cardJSONArray.optJSONObject(i), true);
				quizCardSetProgressModel.cardWebBeans.add(card);
			}
		}

		quizCardSetProgressModel.shareUrl = GZJSONObjectUtil.getString(jsonObject, "shareUrl");
		quizCardSetProgressModel.shareMessage = GZJSONObjectUtil.getString(jsonObject, "shareMessage");

		return quizCardSetProgressModel;

	}

	/**
	 * コンテンツモデルに変換する
	 *
	 * @return コンテンツモデル
	 */
	public ContentModel toContentModel() {

		// 値のセット
		ContentModel contentModel = new ContentModel();
		// The count fields pass across unchanged. cardSetVisibilityCd, mySetsFolder, the cards and
		// the share data are not copied.
		contentModel.cardSetId = this.cardSetId; // カードセットID
		contentModel.cardSetName = this.cardSetName; // カードセット名
		// The content type is fixed to CARD for every conversion, whatever the JSON held.
		contentModel.contentTypeCd = ContentTypeCd.CARD; // コンテンツ種別 カードセット
		contentModel.thumbnailImageUrl = this.thumbnailImageUrl; // サムネイル画像のURL
		contentModel.cardNum = this.cardNum; // カード数
		contentModel.studiedNum = this.studiedNum; // 学習累計数
		// With no progress, masterNum, knowingNum and allMastered keep whatever defaults
		// ContentModel starts with.
		if (this.progressModel != null) {
			contentModel.masterNum = this.progressModel.masterNum; // マスター数
			contentModel.knowingNum = this.progressModel.knowingNum; // 未マスター数
			contentModel.allMastered = this.progressModel.allMastered; // オールマスターフラグ
		}
		return contentModel;
	}
}
