/*
 * Client-side model of a card set built from a JSON response map, plus the enums for its content
 * type and visibility. The JSON constructor reads each field through GZJSONObjectUtil and builds
 * nested category, author, partner and next-content objects. arrayWithJSONArray applies that
 * constructor to every element of an array. addToMySets and delFromMySets change a flag and a
 * count locally, and the enums turn codes into types and display text.
 */
package net.calrovex.android.logic.content.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;

public class ContentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long cardSetId;									// カードセットID
	public Long memberId;									// カードセット作成者ID
	public String cardSetName;								// カードセット名
	public String cardSetDescription;								// カードセット説明
	public String cardSetStatusCd;							// ステータス
	public VisibilityCd cardSetVisibilityCd;				// カードセット公開状態
	public ContentTypeCd contentTypeCd;						// カンテントタイプ
	public String langPriorityCd;							// 学びの言語設定.
	public String thumbnailImagePath;						// サムネイルパス.
	public String thumbnailImageUrl;						// サムネイルURL.
	public Long itemCategoryId;								// アイテムカテゴリID（カードセットが所属するカテゴリ）.
	public String itemCategoryName;							// アイテムカテゴリ名（カードセットが所属するカテゴリ）.
	public ArrayList<CategoryModel> categoryModels;			// カテゴリツリーアイテムベーン.
	public Long versionNo;									// バージョンNO.
	public Date insDatetime;								// 登録日時.
	public Date updDatetime;								// 更新日時.
	public Integer cardNum;									// カード枚数.
	public Integer cardNumWithoutNotLearningContents;
	public Integer knowingNum;								// 覚えた枚数.
	public Integer flippedNum;
	public Integer likeNum;									// いいねの数.
	public Integer studiedNum;								// 勉強した数.（カードモード実行ごと）.
	public Integer masterNum;								// マスター数.
	public boolean allMastered;								// 全てマスター済か否か.
	public String dailyTargetTypeCd;
	public Integer popularity;								// 人気度.
	public String nickName;									// 投稿者のタイムライン名.
	public String iconImagePath;							// 投稿者のアイコン.
	public String shareUrl;									// シェアURL（短縮URL）.
	public boolean mySetsFolder;							// マイセットに追加済か否か
	public boolean liked;									// いいね済か否か
	public boolean endorsedFlg;							// 推奨するか否か
	public boolean productFlg;								// 有料コンテンツか否か
	public boolean mine;									// マイプラン作成されたコンテンツか否か
	public String gpProductId;								// プロダクトID
	public boolean purchasedFlg;							// 購入済みか否か
	public boolean officialPartnerFlg;								// 公式パートナーコンテンツか否か
	public OfficialPartnerContentsModel officialPartnerContentsModel;	// 公式パートナーコンテンツ情報
	
	/**
	 * Neither constructor sets this, so it stays null until a caller assigns it.
	 */
	public Boolean isAnimated;
	/**
	 * Filled from a nested "nextContentWebBean" object, so a response can chain card sets as deep
	 * as the JSON nests.
	 */
	public ContentModel nextContentModel;
	
	/**
	 * Leaves every field at its default, so categoryModels is null here, while the JSON
	 * constructor always gives a list.
	 */
	public ContentModel() {}
	
	/**
	 * Reads each field from responseData by key; most keys match the field names, but
	 * "description" fills cardSetDescription.
	 */
	public ContentModel(JSONObject responseData) {
		this.cardSetId = GZJSONObjectUtil.getLong(responseData, "cardSetId");
		this.memberId = GZJSONObjectUtil.getLong(responseData, "memberId");
		this.cardSetName = GZJSONObjectUtil.getString(responseData, "cardSetName");
		this.cardSetDescription = GZJSONObjectUtil.getString(responseData, "description");
		this.cardSetStatusCd = GZJSONObjectUtil.getString(responseData, "cardSetStatusCd");						
		// The code string goes straight to Enum.valueOf, so it must name PBL, FDO or PVT exactly:
		// any other string throws IllegalArgumentException, and null throws NullPointerException.
		this.cardSetVisibilityCd = VisibilityCd.valueOf(GZJSONObjectUtil.getString(responseData, "cardSetVisibilityCd"));
		// A missing, empty or unknown contentTypeCd defaults to CARD.
		this.contentTypeCd = ContentTypeCd.fromCode(GZJSONObjectUtil.getString(responseData, "contentTypeCd"));
		this.langPriorityCd = GZJSONObjectUtil.getString(responseData, "langPriorityCd");
		this.thumbnailImagePath = GZJSONObjectUtil.getString(responseData, "thumbnailImagePath");
		this.thumbnailImageUrl = GZJSONObjectUtil.getString(responseData, "thumbnailImageUrl");
		JSONObject itemCategoryWebBeanDictionary = GZJSONObjectUtil.getJSONObject(responseData, "itemCategoryWebBean");
		// The item category fields stay null when the "itemCategoryWebBean" object is absent.
		if (itemCategoryWebBeanDictionary != null) {
			this.itemCategoryId = GZJSONObjectUtil.getLong(itemCategoryWebBeanDictionary, "itemCategoryId");
			this.itemCategoryName = GZJSONObjectUtil.getString(itemCategoryWebBeanDictionary, "itemCategoryName");
		}
		
		// Always set to a list, empty when "itemCategoryWebBeans" is absent, so callers can read
		// its size without a null check; entries keep the JSON order.
		this.categoryModels = new ArrayList<CategoryModel>();
		JSONArray categoriesArray = GZJSONObjectUtil.getJSONArray(responseData, "itemCategoryWebBeans");
		if (categoriesArray != null) {
			for (int i = 0; i < categoriesArray.length(); i++) {
				// optJSONObject gives null for an entry that is not an object, and that null is
				// passed to CategoryModel.initWithJSONObject as it is.
				CategoryModel categoryModel = CategoryModel.initWithJSONObject(categoriesArray.optJSONObject(i));
				this.categoryModels.add(categoryModel);
			}
		}
		
		this.versionNo = GZJSONObjectUtil.getLong(responseData, "versionNo");
		this.insDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(responseData, "insDatetime"));
		this.updDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(responseData, "updDatetime"));
		this.cardNum = GZJSONObjectUtil.getInt(responseData, "cardNum");
		this.cardNumWithoutNotLearningContents = GZJSONObjectUtil.getInt(responseData, "cardNumWithoutNotLearningContents");
		this.knowingNum = GZJSONObjectUtil.getInt(responseData, "knowingNum");
		this.flippedNum = GZJSONObjectUtil.getInt(responseData, "flippedNum");
		this.likeNum = GZJSONObjectUtil.getInt(responseData, "likeNum");
		this.studiedNum = GZJSONObjectUtil.getInt(responseData, "studiedNum");
		this.masterNum = GZJSONObjectUtil.getInt(responseData, "masterNum");
		// Boolean fields are read as strings and converted by GZBooleanUtil.parseBoolean, so each
		// flag follows whatever that helper treats as true.
		this.allMastered = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "allMastered"));
		this.dailyTargetTypeCd = GZJSONObjectUtil.getString(responseData, "dailyTargetTypeCd");
		this.popularity = GZJSONObjectUtil.getInt(responseData, "popularity");
		JSONObject memberWebBean = GZJSONObjectUtil.getJSONObject(responseData, "memberWebBean");
		// Author name and icon stay null when "memberWebBean" is absent; the icon path comes from
		// its "iconUrl" key.
		if (memberWebBean != null) {
			this.nickName = GZJSONObjectUtil.getString(memberWebBean, "nickName");
			this.iconImagePath = GZJSONObjectUtil.getString(memberWebBean, "iconUrl");
		}
		this.mySetsFolder = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "mySetsFolder"));
		this.liked = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "liked"));
		this.shareUrl = GZJSONObjectUtil.getString(responseData, "shareUrl");
		this.mine = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "mine"));
		this.endorsedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "endorsedFlg"));
		this.productFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "productFlg"));
		this.gpProductId = GZJSONObjectUtil.getString(responseData, "gpProductId");
		this.purchasedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "purchasedFlg"));
		this.officialPartnerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(responseData, "officialPartnerFlg"));
		JSONObject officialPartnerContentsWebBeanDictionary = GZJSONObjectUtil.getJSONObject(responseData, "officialPartnerContentsWebBean");
		// The partner model stays null when this object is absent, even if officialPartnerFlg was
		// parsed as true.
		if (officialPartnerContentsWebBeanDictionary != null) {
			this.officialPartnerContentsModel = OfficialPartnerContentsModel.initWithJSONObject(officialPartnerContentsWebBeanDictionary);
		}
		
		// ネクストコンテンツ.
		JSONObject nextContentWebBeanDictionary = GZJSONObjectUtil.getJSONObject(responseData, "nextContentWebBean");
		if (nextContentWebBeanDictionary != null) {
			// The recursion through initWithJSONObject builds the whole chain at once, with each
			// level running this constructor again.
			this.nextContentModel = ContentModel.initWithJSONObject(nextContentWebBeanDictionary);
		}
	}
	
	public static ContentModel initWithJSONObject(JSONObject responseData) {
		return new ContentModel(responseData);
	}
	
	public static ArrayList<ContentModel> arrayWithJSONArray(JSONArray responseDatas) {
		// responseDatas must be non-null, since its length is read at once; the list is sized to
		// the array, and an element that is not an object passes null to the constructor.
		ArrayList<ContentModel> modelArray = new ArrayList<ContentModel>(responseDatas.length());
		for (int i = 0; i < responseDatas.length(); i++) {
			ContentModel model = ContentModel.initWithJSONObject(responseDatas.optJSONObject(i));
			modelArray.add(model);
		}
		return modelArray;
	}
	
	// クライアント内でマイセットに追加した場合、クライアント内のステータスを変更し、勉強した数を１増加する.
	public void addToMySets() {
		mySetsFolder = true;
		// studiedNum must be non-null, as the increment unboxes it; 4 becomes 5 here, and
		// delFromMySets brings it back to 4. mySetsFolder is not checked first, so repeated calls
		// keep counting.
		studiedNum ++;
	}
	
	// クライアント内でマイセットから削除した場合、クライアント内のステータスを変更し、勉強した数を１減少する.
	public void delFromMySets() {
		mySetsFolder = false;
		studiedNum --;
	}
	
	// バンドルタイプか否か.
	public boolean isBundleType() {
		// Enum constants are singletons, so == is enough; a null contentTypeCd, as left by the
		// no-argument constructor, gives false.
		return contentTypeCd == ContentTypeCd.BNDL;
	}

	/**
	 * Names must match the contentTypeCd strings exactly, since fromCode parses them with valueOf.
	 */
	public enum ContentTypeCd {
		CARD,		// カード（通常＆問題）.
		BNDL;		// バンドル.

		/**
		 * The constant named by code. A missing, empty or unknown code gives CARD.
		 */
		public static ContentTypeCd fromCode(String code) {
			// Matching is case-sensitive: "BNDL" gives BNDL, but "bndl" or "Bndl" throws inside
			// valueOf and ends at CARD.
			if (!TextUtils.isEmpty(code)) {
				try {
					return valueOf(code);
				} catch (IllegalArgumentException e) {
					// An unknown code is read as CARD, as a missing one is.
				}
			}
			return CARD;
		}
	}

	/**
	 * Declaration order matters: the ordinals PBL 0, FDO 1 and PVT 2 drive isNarrow and the order
	 * of valuesAsText.
	 */
	public enum VisibilityCd {
		PBL,	//全体に公開
		FDO,	//フォロワー限定
		PVT;	//非公開

		/**
		 * 公開状態の文字列を取得.
		 * @param bContext コンテキスト.
		 * @return 公開状態の文字列.
		 */
		public String getText(Context bContext) {
	        String text = "";
	        // Every constant has a case, so the empty starting text is returned only if a constant
	        // is added without a case.
	        switch (this) {
	        case PBL:
	            text = bContext.getString(R.string.card_set_visibility_cd_pbl);
	            break;
	        case FDO:
	            text = bContext.getString(R.string.card_set_visibility_cd_fdo);
	            break;
	        case PVT:
	            text = bContext.getString(R.string.card_set_visibility_cd_pvt);
	            break;
	        }
	        return text;
	    }

	    /**
	     * 公開状態の文字列群を取得
	     * @param bContext コンテキスト.
	     * @return 公開状態の文字列群.
	     */
	    public static String[] valuesAsText(Context bContext) {
	        VisibilityCd[] cds = VisibilityCd.values();
	        // The array follows declaration order, so index i matches ordinal i: index 0 holds the
	        // PBL text, 1 the FDO text and 2 the PVT text.
	        String[] texts = new String[cds.length];
	        for (int i = 0; i < cds.length; i++) {
	            texts[i] = cds[i].getText(bContext);
	        }
	        return texts;
	    }

	    /**
	     * 引数の公開状態より、狭い範囲に公開されているか否か.
	     * @param other 公開状態
	     * @return 狭い範囲に公開されているか否か
	     */
	    public boolean isNarrow(VisibilityCd other) {
	    	// Compares declaration positions: PBL.isNarrow(FDO) is 0 < 1, true; PVT.isNarrow(PBL)
	    	// is 2 < 0, false; equal values give false. Reordering the constants changes every
	    	// result.
	    	return ordinal() < other.ordinal();
	    }
	}
}
