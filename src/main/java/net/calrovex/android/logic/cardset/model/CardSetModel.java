/*
 * Holds one card set as the app sees it. initWithJSONObject fills it from a server JSON object,
 * and the progress methods keep progressModel's knowing count and ratio in step as cards are
 * marked. The card-list methods return cards ordered by displayOrderNo, and they sort cardModels
 * itself in place, so that order stays on the model. Two copies are offered: modelForEditing
 * clones the set and gives it its own card list, while modelForCopyAndModify builds a new set from
 * the content fields and copied cards. convertToPostParams flattens the set and its non-blank
 * cards into indexed form keys, and convertToContentModel reduces it to a summary ContentModel.
 */
package net.calrovex.android.logic.cardset.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.classroom.model.ContentClassRoomModel;
import net.calrovex.android.logic.content.model.ContentDetailBaseModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.ContentModel.ContentTypeCd;
import net.calrovex.android.logic.content.model.ContentModel.VisibilityCd;
import net.calrovex.android.logic.content.model.OfficialPartnerContentsModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ユーザーカードセット
 *
 */
public class CardSetModel extends ContentDetailBaseModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** カード言語cd(表) */
	public String frontLangCd;
	/** カード言語cd(裏) */
	public String backLangCd;
	/** カード集合 */
	public ArrayList<CardModel> cardModels;
	/** カード習得状況集合 */
	public HashMap<Long, ProgressCardModel> progressCardModels;
	/** 進捗 */
	public ProgressModel progressModel;
	/** Card ids in the order to show; null keeps the cards as they came */
	public ArrayList<Long> cardSequence;
	/** The store purchase went through, so only the server notification is left to send */
	public boolean finishedPurchaseFlg;

	public CardSetModel() {
		super();
		// Every set built here, including those from initWithJSONObject and modelForCopyAndModify,
		// is typed as a card content.
		contentTypeCd = ContentTypeCd.CARD;
	}
	
	/**
	 * JSONObjectから、CardSetModelを生成する
	 * 
	 * @param obj JSONObject
	 * 
	 * @return CardSetModel
	 */
	public static CardSetModel initWithJSONObject(JSONObject obj) {
		CardSetModel cardSetModel = new CardSetModel();
		cardSetModel.cardSetId = GZJSONObjectUtil.getLong(obj, "cardSetId");
		cardSetModel.memberId = GZJSONObjectUtil.getLong(obj, "memberId");
		cardSetModel.cardSetName = GZJSONObjectUtil.getString(obj, "cardSetName");
		cardSetModel.cardSetDescription = GZJSONObjectUtil.getString(obj, "description");
		cardSetModel.cardSetStatusCd = GZJSONObjectUtil.getString(obj, "cardSetStatusCd");
		// Enum.valueOf needs the exact constant name, so a missing (null) or unknown visibility
		// code throws instead of leaving the field null.
		cardSetModel.cardSetVisibilityCd = VisibilityCd.valueOf(GZJSONObjectUtil.getString(obj, "cardSetVisibilityCd"));
		// Both visibility codes start equal and are sent as separate keys by convertToPostParams,
		// so an edit shows up as a difference between them.
		cardSetModel.currentCardSetVisibilityCd = cardSetModel.cardSetVisibilityCd;
		cardSetModel.langPriorityCd = GZJSONObjectUtil.getString(obj, "langPriorityCd");
		cardSetModel.thumbnailImagePath = GZJSONObjectUtil.getString(obj, "thumbnailImagePath");
		cardSetModel.thumbnailImageUrl = GZJSONObjectUtil.getString(obj, "thumbnailImageUrl");
		cardSetModel.frontLangCd = GZJSONObjectUtil.getString(obj, "frontLangCd");
		cardSetModel.backLangCd = GZJSONObjectUtil.getString(obj, "backLangCd");
		cardSetModel.cardSetTypeCd = GZJSONObjectUtil.getString(obj, "cardSetTypeCd");
		
        // カテゴリ
        JSONObject itemCategoryObj = GZJSONObjectUtil.getJSONObject(obj, "itemCategoryWebBean");
        if (itemCategoryObj != null) {
            cardSetModel.itemCategoryId = GZJSONObjectUtil.getLong(itemCategoryObj, "itemCategoryId");
            cardSetModel.itemCategoryName = GZJSONObjectUtil.getString(itemCategoryObj, "itemCategoryName");
        }
        
        {
            // Always set to a list, empty when the array is absent, unlike cardModels, which stays
            // null without "cardWebBeans".
            cardSetModel.categoryModels = new ArrayList<CategoryModel>();
            // カテゴリ
            JSONArray categoryArray = GZJSONObjectUtil.getJSONArray(obj, "itemCategoryWebBeans");
            if (categoryArray != null) {
                for (int iii = 0; iii < categoryArray.length(); iii++) {
                    JSONObject categoryObj = categoryArray.optJSONObject(iii);
                    CategoryModel categoryModel = CategoryModel.initWithJSONObject(categoryObj);
                    cardSetModel.categoryModels.add(categoryModel);
                }
            }
        }
		
		cardSetModel.versionNo = GZJSONObjectUtil.getLong(obj, "versionNo");
		cardSetModel.insDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(obj, "insDatetime"));
		cardSetModel.updDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(obj, "updDatetime"));
		
		cardSetModel.cardNum = GZJSONObjectUtil.getInt(obj, "cardNum");
		cardSetModel.knowingNum = GZJSONObjectUtil.getInt(obj, "knowingNum");
		cardSetModel.likeNum = GZJSONObjectUtil.getInt(obj, "likeNum");
		cardSetModel.studiedNum = GZJSONObjectUtil.getInt(obj, "studiedNum");
		cardSetModel.masterNum = GZJSONObjectUtil.getInt(obj, "masterNum");
		// Flags arrive as strings and go through GZBooleanUtil.parseBoolean rather than being read
		// as JSON booleans.
		cardSetModel.allMastered = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "allMastered"));
		cardSetModel.popularity = GZJSONObjectUtil.getInt(obj, "popularity");

		
		JSONObject memberObj = GZJSONObjectUtil.getJSONObject(obj, "memberWebBean");
		if (memberObj != null) {
			cardSetModel.nickName = GZJSONObjectUtil.getString(memberObj, "nickName");
			// The member's "iconUrl" value is stored in iconImagePath.
			cardSetModel.iconImagePath = GZJSONObjectUtil.getString(memberObj, "iconUrl");
		}
		cardSetModel.mySetsFolder = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "mySetsFolder"));
		cardSetModel.liked = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "liked"));
		cardSetModel.shareUrl = GZJSONObjectUtil.getString(obj, "shareUrl");
		cardSetModel.mine = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "mine"));
		cardSetModel.endorsedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "endorsedFlg"));
		cardSetModel.productFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "productFlg"));
		cardSetModel.gpProductId = GZJSONObjectUtil.getString(obj, "gpProductId");
		cardSetModel.purchasedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "purchasedFlg"));
		
		cardSetModel.officialPartnerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "officialPartnerFlg"));
		JSONObject officialPartnerContentsObj = GZJSONObjectUtil.getJSONObject(obj, "officialPartnerContentsWebBean");
		if (officialPartnerContentsObj != null) {
			cardSetModel.officialPartnerContentsModel = OfficialPartnerContentsModel.initWithJSONObject(officialPartnerContentsObj);
		}
        // The JSON key is "promotionLimited", without the Flg suffix the field has.
        cardSetModel.promotionLimitedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "promotionLimited"));
		
		// カード集合
		JSONArray cardArray = GZJSONObjectUtil.getJSONArray(obj, "cardWebBeans");
		if (cardArray != null) {
			// Without this array cardModels stays null, and the card-list methods,
			// modelForCopyAndModify and convertToPostParams all iterate it.
			cardSetModel.cardModels = CardModel.arrayWithJSONArray(cardArray);
		}
		
		// ContentClassRoomWebBean集合
		JSONArray contentClsRoonArray = GZJSONObjectUtil.getJSONArray(obj, "contentClassRoomWebBeans");
		if (contentClsRoonArray != null) {
			for (int iii = 0; iii < contentClsRoonArray.length(); iii++) {
				JSONObject contentClsRoonObj = contentClsRoonArray.optJSONObject(iii);
				ContentClassRoomModel contentClassRoomModel = ContentClassRoomModel.initWithJSONObject(contentClsRoonObj);
				cardSetModel.contentClassRooms.add(contentClassRoomModel);
			}
		}
		
		return  cardSetModel;
	}

	/**
	 * 進捗をリセットします。
	 * 
	 */
	public void resetProgress() {
		// Dropping both progress objects means incrementKnowingNum and decrementKnowingNum cannot
		// be called until progressModel is set again.
		progressModel = null;
		progressCardModels = null;
		if (cardModels != null) {
			for (CardModel cardModel : cardModels) {
				cardModel.resetProgress();
			}
		}
	}
	
	/**
	 * 知っている数をリセットします。
	 * 
	 */
	public void resetKnowing() {
		if (progressModel != null) {
			progressModel.knowingNum = 0;
			// The ratio is recomputed from the new count, so it is 0.0 when cardNum is positive;
			// cardNum must be non-null for the unboxing, and a cardNum of 0 gives 0.0/0, which is
			// NaN.
			progressModel.knowingProgress = (double) progressModel.knowingNum / progressModel.cardNum;
		}
		if (cardModels != null) {
			for (CardModel cardModel : cardModels) {
				cardModel.resetKnowing();
			}
		}
	}
	
	/**
	 * 知っている数インクリメントします。
	 * 
	 */
	public void incrementKnowingNum() {
		// progressModel must be set. Example: knowingNum 3 and cardNum 10 become 4 and 0.4.
		progressModel.knowingNum++;
		progressModel.knowingProgress = (double) progressModel.knowingNum / progressModel.cardNum;
	}
	
	/**
	 * 知っている数ディクリメントします。
	 * 
	 */
	public void decrementKnowingNum() {
	    // Nothing stops the count going below zero; from 0 with cardNum 10 it becomes -1 and -0.1.
	    progressModel.knowingNum--;
	    progressModel.knowingProgress = (double) progressModel.knowingNum / progressModel.cardNum;
	}
	
	private ArrayList<CardModel> cardModelsWithDisplayOrderAscending() {
	    // Sorts the shared cardModels list itself, so every caller sees the new order and the
	    // returned list is that same object. cardModels must be non-null.
	    Collections.sort(cardModels, new Comparator<CardModel>() {
            @Override
            public int compare(CardModel lhs, CardModel rhs) {
                // Ascending by displayOrderNo: orders 5 and 2 give 3, so the card with 2 comes
                // first.
                return lhs.displayOrderNo - rhs.displayOrderNo;
            }});
	    return cardModels;
	}
	
	/**
	 * 広告以外の複数カード
	 */
	public ArrayList<CardModel> cardsWithoutAd() {
	    ArrayList<CardModel> list = cardModelsWithDisplayOrderAscending();
	    // A new list, so removing ad cards does not touch cardModels, though the sort above
	    // already reordered it.
	    ArrayList<CardModel> cards = new ArrayList<CardModel>(list.size());
	    for (CardModel card : list) {
            if (!card.isAd()) {
                cards.add(card);
            }
        }
	    return cards;
	}
	
	/**
	 * カードをフィルタリングします。
	 * 
	 * @return ArrayList<CardModel>
	 */
	public ArrayList<CardModel> filterCards(boolean knowingOnly, boolean masteredOnly) {
	    ArrayList<CardModel> filteredCards = cardModelsWithDisplayOrderAscending();
	    // With both flags false the sorted cardModels list itself is returned, not a copy.
	    if (knowingOnly || masteredOnly) {
	        ArrayList<CardModel> filteredCards2 = new ArrayList<CardModel>(filteredCards.size());
	        for (CardModel card : filteredCards) {
	            // A set flag drops the matching cards: knowingOnly keeps only cards whose knowing
	            // is false, and masteredOnly keeps only cards whose mastered is false.
	            if (knowingOnly && card.knowing) {
	                continue;
	            }
	            if (masteredOnly && card.mastered) {
	                continue;
	            }
	            filteredCards2.add(card);
	        }
	        // If every card was dropped, the full sorted list is returned instead of an empty one.
	        // For example, 3 cards all known with knowingOnly set give back all 3.
	        filteredCards = !filteredCards2.isEmpty() ? filteredCards2 : filteredCards;
	    }
	    return filteredCards;
	}
	
	/**
	 * 概要カードモデルに転換
	 * 
	 * @return ContentModel
	 */
	public ContentModel convertToContentModel() {
		ContentModel contentModel = new ContentModel();
		contentModel.cardSetId = cardSetId;
		contentModel.cardSetName = cardSetName;
		contentModel.thumbnailImageUrl = thumbnailImageUrl;
		
		contentModel.cardNum = cardNum;
		contentModel.knowingNum = knowingNum;
		contentModel.likeNum = likeNum;
		contentModel.studiedNum = studiedNum;
		contentModel.masterNum = masterNum;

		contentModel.officialPartnerFlg = officialPartnerFlg;
		contentModel.officialPartnerContentsModel = officialPartnerContentsModel;
		
		// The type is set to CARD whatever contentTypeCd holds here.
		contentModel.contentTypeCd = ContentTypeCd.CARD;
		
		return contentModel;
	}
	
	@Override
	protected Object clone() {
		try {
			// Any CloneNotSupportedException is logged and rethrown unchecked, so callers of clone
			// need no try block.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			GZLog.e("", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 編集用Model
	 * 
	 * @return CardSetModel
	 */
	public CardSetModel modelForEditing() {
		// A non-null cardModels list is copied into a new list holding the same CardModel objects,
		// so adding, removing or reordering cards leaves the original's list alone. A null list is
		// replaced with an empty one.
		CardSetModel editingModel = (CardSetModel) clone();
		if (editingModel.cardModels == null) {
		    editingModel.cardModels = new ArrayList<CardModel>();
		} else {
		    // Copied from this model's list; the clone's field held the same reference at this
		    // point.
		    editingModel.cardModels = new ArrayList<CardModel>(cardModels);
		}
		return editingModel;
	}
	
	/**
	 * Copy用Model
	 * 
	 * @return CardSetModel
	 */
	public CardSetModel modelForCopyAndModify() {
	    // The copy carries only content fields and cards; cardSetId, memberId, versionNo, counts
	    // and thumbnails stay unset, so it does not point at the source set.
	    CardSetModel copyModel = new CardSetModel();
	    if (copyModel != null) { // for safety
	        
	        copyModel.cardSetName = cardSetName;
	        copyModel.cardSetDescription = cardSetDescription;
	        copyModel.cardSetStatusCd = cardSetStatusCd;
	        // values()[ordinal()] yields the same constant as cardSetVisibilityCd, which must be
	        // non-null here.
	        copyModel.cardSetVisibilityCd = VisibilityCd.values()[cardSetVisibilityCd.ordinal()];
	        
	        copyModel.frontLangCd = frontLangCd;
	        copyModel.backLangCd = backLangCd;
	        copyModel.itemCategoryId = itemCategoryId;
            copyModel.itemCategoryName = itemCategoryName;
            // A new list of the same CategoryModel objects; categoryModels must be non-null.
            copyModel.categoryModels = new ArrayList<CategoryModel>(categoryModels);
	        
	        ArrayList<CardModel> copyCardModels = new ArrayList<CardModel>();
	        for (CardModel cardModel : cardModels) {
	            // Each card goes through copyAndModify, so the copy holds new card objects rather
	            // than shared ones; cardModels must be non-null.
	            copyCardModels.add(cardModel.copyAndModify());
	        }
	        copyModel.cardModels = copyCardModels;
	        
	    }
	    return copyModel;
	}

	/**
	 * カードセットをPOST用パラメータに変換する。
	 * 
	 * @return Map<String, String>
	 */
	public Map<String, String> convertToPostParams() {
		
		Map<String, String> params = new HashMap<String, String>();

        // Each set-level field is sent only when non-null, so an unset id or version leaves its
        // key out rather than sending "null".
        if (this.cardSetId != null) {
        	params.put("cardSetId", String.valueOf(this.cardSetId));
        }
        if (this.memberId != null) {
        	params.put("memberId", String.valueOf(this.memberId));
        }
        if (this.cardSetName != null) {
        	params.put("cardSetName", this.cardSetName);
        }
        if (this.cardSetDescription != null) {
        	params.put("description", this.cardSetDescription);
        }
        if (this.cardSetVisibilityCd != null) {
        	params.put("cardSetVisibilityCd", this.cardSetVisibilityCd.name());
        }
        if (this.currentCardSetVisibilityCd != null) {
        	params.put("currentCardSetVisibilityCd", this.currentCardSetVisibilityCd.name());
        }
        if (this.frontLangCd != null) {
        	params.put("frontLangCd", this.frontLangCd);
        }
        if (this.backLangCd != null) {
        	params.put("backLangCd", this.backLangCd);
        }
        if (this.itemCategoryId != null) {
        	params.put("itemCategoryId", String.valueOf(this.itemCategoryId));
        }
        if (this.itemCategoryName != null) {
        	// itemCategoryName is sent under the key itemCategoryMainName.
        	params.put("itemCategoryMainName", this.itemCategoryName);
        }
        if (this.versionNo != null) {
        	params.put("versionNo", String.valueOf(this.versionNo));
        }
        if (this.thumbnailImagePath != null) {
        	params.put("thumbnailImagePath", this.thumbnailImagePath);
        }
        if (this.addClassRoomIds != null) {
            for (int iii = 0; iii < addClassRoomIds.size(); iii++) {
                Long addClassRoomId = addClassRoomIds.get(iii);
                // Indices follow list positions, so ids [7, 9] become addClassRoomIds[0]=7 and
                // addClassRoomIds[1]=9.
                params.put(String.format("addClassRoomIds[%d]", iii), String.valueOf(addClassRoomId));
            }
        }
        if (this.delClassRoomIds != null) {
            for (int iii = 0; iii < delClassRoomIds.size(); iii++) {
                Long delClassRoomId = delClassRoomIds.get(iii);
                params.put(String.format("delClassRoomIds[%d]", iii), String.valueOf(delClassRoomId));
            }
        }
        
        // Counts only cards actually sent, so indices stay contiguous: cards A, blank B, C are
        // sent as cardWebBeans[0] and cardWebBeans[1].
        int cardWebBeanNo = 0;
        for (CardModel cardModel : cardModels) {
            // 表裏とも空のカードは送らない
            if (cardModel.frontAndBackBothAreBlank()) {
                continue;
            }
            
            Long cardId = cardModel.cardId;
            if (cardId != null) {
            	params.put(String.format("cardWebBeans[%d].cardId", cardWebBeanNo), String.valueOf(cardId));
            }
            
            String cardTextFront = cardModel.cardTextFront;
            // Card strings are skipped when null or empty (TextUtils.isEmpty), so a card with text
            // only on the front sends no cardTextBack key.
            if (!TextUtils.isEmpty(cardTextFront)) {
            	params.put(String.format("cardWebBeans[%d].cardTextFront", cardWebBeanNo), cardTextFront);
            }
            
            String cardTextBack = cardModel.cardTextBack;
            if (!TextUtils.isEmpty(cardTextBack)) {
            	params.put(String.format("cardWebBeans[%d].cardTextBack", cardWebBeanNo), cardTextBack);
            }
            
            String cardImagePathFront = cardModel.cardImagePathFront;
            if (!TextUtils.isEmpty(cardImagePathFront)) {
            	params.put(String.format("cardWebBeans[%d].cardImagePathFront", cardWebBeanNo), cardImagePathFront);
            }
            
            String cardImagePathBack = cardModel.cardImagePathBack;
            if (!TextUtils.isEmpty(cardImagePathBack)) {
            	params.put(String.format("cardWebBeans[%d].cardImagePathBack", cardWebBeanNo), cardImagePathBack);
            }
            
            String cardImagePathThird = cardModel.cardImagePathThird;
            if (!TextUtils.isEmpty(cardImagePathThird)) {
            	params.put(String.format("cardWebBeans[%d].cardImagePathThird", cardWebBeanNo), cardImagePathThird);
            }
            
            String cardImageUrlFront = cardModel.cardImageUrlFront;
            if (!TextUtils.isEmpty(cardImageUrlFront)) {
            	params.put(String.format("cardWebBeans[%d].cardImageUrlFront", cardWebBeanNo), cardImageUrlFront);
            }
            
            String cardImageUrlBack = cardModel.cardImageUrlBack;
            if (!TextUtils.isEmpty(cardImageUrlBack)) {
            	params.put(String.format("cardWebBeans[%d].cardImageUrlBack", cardWebBeanNo), cardImageUrlBack);
            }
            
            String cardImageUrlThird = cardModel.cardImageUrlThird;
            if (!TextUtils.isEmpty(cardImageUrlThird)) {
            	params.put(String.format("cardWebBeans[%d].cardImageUrlThird", cardWebBeanNo), cardImageUrlThird);
            }
            
            cardWebBeanNo++;
        }
        
		return params;
	}

}
