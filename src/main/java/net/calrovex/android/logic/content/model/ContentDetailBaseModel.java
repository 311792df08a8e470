/*
 * Abstract detail model of a card set, serializable and cloneable, whose public fields hold its
 * metadata, author, counts and flags. Four methods change the liked and my-sets flags together
 * with their counts on the client. Three getters turn the visibility code, the last category and
 * the description into text for display.
 */
package net.calrovex.android.logic.content.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.R;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.classroom.model.ContentClassRoomModel;

public abstract class ContentDetailBaseModel implements Serializable, Cloneable {

	/**
	 * Fixed so that serialized instances keep the same class ID when fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;

	public Long cardSetId;									// カードセットID
	public Long memberId;									// カードセット作成者ID
	public String cardSetName;								// カードセット名
	public String cardSetDescription;								// カードセット説明
	public String cardSetStatusCd;							// ステータス
	public String cardSetTypeCd;
	public ContentModel.VisibilityCd cardSetVisibilityCd;				// カードセット公開状態
	public ContentModel.VisibilityCd currentCardSetVisibilityCd;
	public ContentModel.ContentTypeCd contentTypeCd;						// カンテントタイプ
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
	public Integer knowingNum;								// 覚えた枚数.
	public Integer likeNum;									// いいねの数.
	public Integer studiedNum;								// 勉強した数.（カードモード実行ごと）.
	public Integer masterNum;								// マスター数（カード単位）.
	public boolean allMastered;								// 全てマスター済か否か（カードセット単位）.
	public Integer popularity;								// 人気度.
	public String nickName;									// 投稿者のタイムライン名.
	public String iconImagePath;							// 投稿者のアイコン.
	public String shareUrl;									// シェアURL（短縮URL）.
	public boolean mySetsFolder;							// マイセットに追加済か否か
	public boolean liked;									// いいね済か否か
	public boolean endorsedFlg;							// 推奨するか否か
	public boolean productFlg;								// 有料コンテンツか否か
	public boolean promotionLimitedFlg;
	public boolean mine;									// マイプラン作成されたコンテンツか否か
	public String gpProductId;								// プロダクトID①
	public boolean purchasedFlg;							// 購入済みか否か
	public OfficialPartnerContentsModel officialPartnerContentsModel;	// 公式パートナーコンテンツ情報
	public boolean officialPartnerFlg;								// 公式パートナーコンテンツか否か
	public String selectedGroupNames;
	/**
	 * Starts as an empty list, while the other reference fields start null.
	 */
	public ArrayList<ContentClassRoomModel> contentClassRooms = new ArrayList<ContentClassRoomModel>();		// 属するクラスルーム
	
	// クライアント内でいいねして変更された場合、クライアント内のステータスを変更し、カウントを１増加する.
	public void like() {
		liked = true;
		// likeNum must be non-null because the increment unboxes it; a count of 3 becomes 4, and
		// calling like twice counts twice, since liked is not checked first.
		likeNum ++;
	}
	
	// クライアント内で unlike して変更された場合、クライアント内のステータスを変更し、カウントを１減少する.
	public void unlike() {
		liked = false;
		likeNum --;
	}
	
	// クライアント内でマイセットに追加した場合、クライアント内のステータスを変更し、勉強した数を１増加する.
	public void addToMySets() {
		mySetsFolder = true;
		// The count changed here is studiedNum; it must be non-null, so 10 becomes 11, and
		// delFromMySets brings it back to 10.
		studiedNum ++;
	}
	
	// クライアント内でマイセットから削除した場合、クライアント内のステータスを変更し、勉強した数を１減少する.
	public void delFromMySets() {
		mySetsFolder = false;
		studiedNum --;
	}
	
	public ArrayList<Long> addClassRoomIds;
	public ArrayList<Long> delClassRoomIds;
	
	public String getCardSetVisibilityForView(Context context) {
		// A null visibility code gives an empty string rather than text from the context.
		return (cardSetVisibilityCd != null) ? cardSetVisibilityCd.getText(context) : "";
	}
	
	public String getCardSetCategoryForView(Context context) {
		CategoryModel cat = null;
		if (categoryModels != null && categoryModels.size() > 0) {
			// The last entry of categoryModels is used, so for a list [A, B, C] the name shown is
			// C's itemCategoryName; a null or empty list, or a null last entry, gives the "none"
			// string resource.
			cat = categoryModels.get(categoryModels.size() - 1);
		}
		return (cat != null) ? cat.itemCategoryName : context.getString(R.string.card_set_detail_view_category_none);
	}
	
	public String getCardSetDescriptionForView() {
		// Partner content shows the partner description instead, or an empty string when no
		// partner model is set; other content returns cardSetDescription as it stands, which may
		// be null.
		if (officialPartnerFlg == false) {
			return cardSetDescription;
		} else {
			return (officialPartnerContentsModel != null) ? officialPartnerContentsModel.officialPartnerContentsDescription : "";
		}
	}
}
