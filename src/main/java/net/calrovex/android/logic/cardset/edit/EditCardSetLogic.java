/*
 * Builds the server requests for saving a card set, adding cards to a set and uploading card or
 * thumbnail images, and checks a card set before it is saved. Each request method makes a new
 * logic model, puts the caller's callback and a POST request on it, and passes it to the shared
 * GZDataAccessManager. Validation checks the title first and then the cards in list order. It
 * stops at the first problem and returns an EditCardSetError holding a code, a localized message
 * and the model at fault, or null when nothing is wrong.
 */
package net.calrovex.android.logic.cardset.edit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Map;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import java.util.HashMap;

/**
 * CardSet Edit Logic
 *
 */
public class EditCardSetLogic {
	
	/**
	 * A set that already has a cardSetId is sent to the edit path, and a new one goes to the
	 * create path. The posted fields come from convertToPostParams, plus the category id when a
	 * category is given.
	 */
	public void registerOrUpdateCardSet(Fragment fragment, CardSetModel cardSetModel, CategoryModel categoryModel, GZDataAccessBaseModel.Callback callback) {
		EditCardSetLogicModel model = new EditCardSetLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		
		// 更新か作成か
		if (cardSetModel.cardSetId != null) {
			apiRequestModel.accessPath = "cardset/edit/";
		} else {
			apiRequestModel.accessPath = "cardset/create/";
		}
		
		Map<String, String> params = cardSetModel.convertToPostParams();
		if (categoryModel != null) {
			// Without a category, no itemCategoryId key is added. If the map already has that key,
			// put replaces its value.
			params.put("itemCategoryId", String.valueOf(categoryModel.itemCategoryId));
		}
		
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		// The request model and callback travel together in one logic model, so the response goes
		// back through the callback set above.
		GZDataAccessManager.sharedManager().
				registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

	// カードを追加する
	public void addCardSet(Fragment fragment, CardSetModel cardSetModel, Long destCardSetID, GZDataAccessBaseModel.Callback callback) {
		// Posts the given card set's fields to the addcards path. The target set id, when given,
		// goes in as cardsetId and replaces any value already under that key.
		EditCardSetLogicModel model = new EditCardSetLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		
        apiRequestModel.accessPath = "cardset/edit/addcards/";
		
		Map<String, String> params = cardSetModel.convertToPostParams();
		if (destCardSetID != null) {
			params.put("cardsetId", String.valueOf(destCardSetID));
		}
		
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().
				registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/* =============================================================
	 *  Error Handling
	 * =============================================================
	 */
	
	// 单词和词集的验证
	public static EditCardSetError validateCardSetModel(Context context, CardSetModel cardSetModel) {
		// A null model returns null, which is also what a valid model returns.
		if (cardSetModel == null) return null;
		// TextUtils.isEmpty treats both null and "" as missing, and this title check runs before
		// any card is looked at.
		if (TextUtils.isEmpty(cardSetModel.cardSetName)) {
			return errorTitleRequiredWithCardSet(context, cardSetModel);
		}
		return validateCardModels(context, cardSetModel);
	}
	// 单词的验证
	public static EditCardSetError validateCardModels(Context context, CardSetModel cardSetModel) {
		// cardModels must not be null, because the loop below reads it with no check.
		if (cardSetModel == null) return null;
		
		// Counts the cards with both sides filled. Cards with both sides blank are skipped and are
		// not errors.
		int notBlankCardCount = 0;
		int index = 0;
		for (CardModel cardModel : cardSetModel.cardModels) {
			// 如果两面不都是空白的话
			if (cardModel.frontAndBackBothAreBlank() == false) {
				// 如果正面是空白的
				if (cardModel.frontIsBlank()) {
					// A card with only one side filled gives the same error code whichever side is
					// empty. Example: for cards [both blank, full, front blank] the loop returns
					// an error for index 2.
					return errorBlankCardExistWithCardModel(context, cardModel, index);
				} else if (cardModel.backIsBlank()) {
					return errorBlankCardExistWithCardModel(context, cardModel, index);
				} else {
					// 内容不空的时候 计数
					notBlankCardCount += 1;
				}
			}
			
			// The index moves on for every card, blank ones too, so the reported position matches
			// the card's place in the list.
			index += 1;
		}
		
        // 一个单词都没输入的话 出现错误
		if (notBlankCardCount == 0) {
			// An empty list, or a list where every card is blank on both sides, ends here.
			return errorCardRequiredWithCardSet(context, cardSetModel);
		}
		
		return null;
	}
	
	private static EditCardSetError errorCardRequiredWithCardSet(Context context, CardSetModel cardSetModel) {
		
		// Uses the localized message for a set that has no usable card.
		String desc = context.getString(R.string.cardset_validation_card_anyone_required);
		
		EditCardSetError error = new EditCardSetError();
		error.code = EditCardSetLogicErrorCode.ERROR_CARD_REQUIRED;
		error.description = desc;
		error.userInfo.put("cardSetModel", cardSetModel);
		
		return error;
	}
	
	private static EditCardSetError errorBlankCardExistWithCardModel(Context context, CardModel cardModel, int cardIndex) {
		
		// Shows the zero-based index as one-based, so index 2 appears in the message as card 3.
		String desc = context.getString(R.string.cardset_validation_card_blank, cardIndex+1);
		
		EditCardSetError error = new EditCardSetError();
		error.code = EditCardSetLogicErrorCode.ERROR_BLANK_CARD_EXIST;
		error.description = desc;
		// Keeps the faulty card so the caller can find it.
		error.userInfo.put("cardModel", cardModel);
		
		return error;
	}
	
	/**
	 * Used only when the set name is null or empty.
	 */
	private static EditCardSetError errorTitleRequiredWithCardSet(Context context, CardSetModel cardSetModel) {
		
		String desc = context.getString(R.string.cardset_validation_title_required);
		
		EditCardSetError error = new EditCardSetError();
		error.code = EditCardSetLogicErrorCode.ERROR_TITLE_REQUIRED;
		error.description = desc;
		error.userInfo.put("cardSetModel", cardSetModel);
		
		return error;
	}
	
	/* =============================================================
	 *  single image upload
	 * =============================================================
	 */
	/**
	 * 図像のアップロードを行います。
	 * @param fragment
	 * @param file
	 * @param fileName
	 */
	public void uploadImage(Fragment fragment, byte[] file, String fileName, GZDataAccessBaseModel.Callback callback) {
		
		// Sends the image bytes as a file upload under the cardImageFile field, with the given
		// file name, to the card image path.
		ImageUploadLogicModel model = new ImageUploadLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		
        apiRequestModel.accessPath = "cardset/edit/cardimage/";
		
		// 画像ファイルアップロード設定
		apiRequestModel.fileUpload = true;
		apiRequestModel.fileParamName = "cardImageFile";
		apiRequestModel.fileName = fileName;
		apiRequestModel.file = file;
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().
				registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

	/**
	 * uploading the icon image.
	 * @param fragment
	 * @param iconImageBytes
	 * @param iconImageFileName
	 * @param callback
	 */
	public void uploadIconImage(Fragment fragment, byte[] iconImageBytes, String iconImageFileName, GZDataAccessBaseModel.Callback callback) {
		
		// Same as uploadImage except for the path and the field name contentThumbnailImageFile.
		ImageUploadLogicModel model = new ImageUploadLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		
        apiRequestModel.accessPath = "cardset/edit/thumbnailimage/";
		
		// 画像ファイルアップロード設定
		apiRequestModel.fileUpload = true;
		apiRequestModel.fileParamName = "contentThumbnailImageFile";
		apiRequestModel.fileName = iconImageFileName;
		apiRequestModel.file = iconImageBytes;
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * 用于返回错误信息的vo
	 *
	 */
	public static class EditCardSetError {
		/**
		 * Set to one of the three validation codes by the error builders.
		 */
		public EditCardSetLogicErrorCode code;
		public String description;
		/**
		 * Holds "cardSetModel" for title and card-required errors, and "cardModel" for blank-side
		 * errors.
		 */
		public Map<String, Object> userInfo = new HashMap<String, Object>();
	}

	/**
	 * Checks run in this order: title required, then blank side, then card required, because a
	 * blank side returns before the count is checked.
	 */
	public enum EditCardSetLogicErrorCode {
		ERROR_CARD_REQUIRED,			// 假定 最低一个单词
		ERROR_BLANK_CARD_EXIST,			// 假定 只有一面空白的单词 出现的话、
		ERROR_TITLE_REQUIRED,			// 假定 输入词集标题
	}
}
