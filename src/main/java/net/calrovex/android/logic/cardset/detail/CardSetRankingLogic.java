package net.calrovex.android.logic.cardset.detail;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.logic.cardset.detail.CardSetFriendAroundMeRankingLogicModel.CardSetFriendAroundMeRankingLogicModelCallback;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogicModel.CardSetRankingLogicModelCallback;

/**
 * Master rankings of one card set: the member's own rank with the ranks around it and the friends'
 * ranking, or the ranking of everyone who studies the set.
 */
public class CardSetRankingLogic {

	/**
	 * ALL ranks every member; NIM leaves out the members who have mastered the whole set.
	 */
	public enum RankingType {
		RANKING_TYPE_ALL, RANKING_TYPE_NIM
	}

	/**
	 * On a failed request the callback gets nulls, so the caller can close its progress state.
	 */
	public void selectCardSetFriendRanking(Fragment fragment, Long cardSetId, RankingType rankingType,
			final CardSetFriendAroundMeRankingLogicModelCallback logicModelCallback) {
		selectCardSetFriendRanking(fragment, cardSetId, rankingType, logicModelCallback, new FailedCallback() {
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel model) {
				logicModelCallback.showCallback(null, null, null);
			}
		});
	}

	/**
	 * cardset/ranking/{id}/friend/ with rankingType: myRankingWebBean, rankingAroundMeWebBeans and
	 * beans (the friends). callback gets the usual success or failure after the show callback.
	 */
	public void selectCardSetFriendRanking(Fragment fragment, Long cardSetId, RankingType rankingType,
			CardSetFriendAroundMeRankingLogicModelCallback logicModelCallback, Callback callback) {
		CardSetFriendAroundMeRankingLogicModel model = new CardSetFriendAroundMeRankingLogicModel();
		model.setShowCallback(logicModelCallback);
		model.callback = callback;
		model.apiRequestModel = requestModel(fragment, String.format("cardset/ranking/%d/friend/", cardSetId), rankingType);
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

	/**
	 * cardset/ranking/{id}/ with rankingType: beans. A failed request gives the callback null.
	 */
	public void selectCardSetAllRanking(Fragment fragment, Long cardSetId, RankingType rankingType,
			final CardSetRankingLogicModelCallback logicModelCallback) {
		CardSetRankingLogicModel model = new CardSetRankingLogicModel();
		model.setShowCallback(logicModelCallback);
		model.callback = new FailedCallback() {
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				logicModelCallback.showCallback(null);
			}
		};
		model.apiRequestModel = requestModel(fragment, String.format("cardset/ranking/%d/", cardSetId), rankingType);
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

	private GZApiRequestModel requestModel(Fragment fragment, String accessPath, RankingType rankingType) {
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = accessPath;
		Map<String, String> params = new HashMap<String, String>();
		params.put("rankingType", rankingType == RankingType.RANKING_TYPE_NIM ? "NIM" : "ALL");
		apiRequestModel.params = params;
		return apiRequestModel;
	}

	/**
	 * Success is handled by the logic model's show callback.
	 */
	private abstract static class FailedCallback implements Callback {
		@Override
		public void apiAccessSuccessCallback(GZJsonResultModel model) {
		}
	}
}
