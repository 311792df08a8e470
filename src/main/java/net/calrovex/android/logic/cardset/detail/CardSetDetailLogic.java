package net.calrovex.android.logic.cardset.detail;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

/**
 * Loads the parts of the card set detail screen, each with its own GET request. The reply goes to
 * the caller's callback as it is; the caller reads the keys it needs from resultMap.
 */
public class CardSetDetailLogic {

	/**
	 * cardset/detail/{id}/: delFlg, bean (the card set) and nextContentWebBean (optional).
	 */
	public void fetchHeader(Fragment fragment, Long cardSetId, Callback callback) {
		select(fragment, String.format("cardset/detail/%d/", cardSetId), callback);
	}

	/**
	 * cardset/detail/{id}/progress/: progressWebBean and progressCardWebBeans.
	 */
	public void fetchProgress(Fragment fragment, Long cardSetId, Callback callback) {
		select(fragment, String.format("cardset/detail/%d/progress/", cardSetId), callback);
	}

	/**
	 * cardset/detail/{id}/cards/: cardWebBeans with the member's progress on each card.
	 */
	public void fetchCardList(Fragment fragment, Long cardSetId, Callback callback) {
		select(fragment, String.format("cardset/detail/%d/cards/", cardSetId), callback);
	}

	/**
	 * cardset/detail/{id}/related/: sameCreatorCardSetBeans and officialClassRoomBeans.
	 */
	public void fetchRelated(Fragment fragment, Long cardSetId, Callback callback) {
		select(fragment, String.format("cardset/detail/%d/related/", cardSetId), callback);
	}

	/**
	 * cardset/{id}/: a fresh copy of the set with its cards (bean) and delFlg, read before edit,
	 * copy or delete.
	 */
	public void selectCardSet(Fragment fragment, Long cardSetId, Callback callback) {
		select(fragment, String.format("cardset/%d/", cardSetId), callback);
	}

	private void select(Fragment fragment, String accessPath, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = accessPath;
		access.apiRequestModel = apiRequestModel;
		access.callback = callback;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
}
