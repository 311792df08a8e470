/*
 * Turns the reply to a friend ranking request into a MyRankingModel and two RankingModel lists,
 * and passes all three to the show callback in one call. The show callback must be set before the
 * request is handed to the data access manager, because callbackForViewModel calls it with no null
 * check.
 */
package net.calrovex.android.logic.cardset.detail;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.RankingModel;

import org.json.JSONObject;

/**
 * Reads the member's own rank (myRankingWebBean), the ranks around it (rankingAroundMeWebBeans)
 * and the friends' ranking (beans) of a card set.
 */
public class CardSetFriendAroundMeRankingLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	public interface CardSetFriendAroundMeRankingLogicModelCallback {
		/**
		 * Each argument is null when the reply does not hold it.
		 */
		void showCallback(MyRankingModel myRankingModel, ArrayList<RankingModel> aroundMeRankingModels,
				ArrayList<RankingModel> friendRankingModels);
	}

	private CardSetFriendAroundMeRankingLogicModelCallback mShowCallback = null;

	public void setShowCallback(CardSetFriendAroundMeRankingLogicModelCallback callback) {
		this.mShowCallback = callback;
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel resultJsonModel) {
		JSONObject json = resultJsonModel.resultMap;
		JSONObject myRankingJson = GZJSONObjectUtil.getJSONObject(json, MyRankingModel.MY_RANKING_JSON_NAME);
		// A missing myRankingWebBean gives null, not an empty model.
		MyRankingModel myRankingModel = myRankingJson != null ? MyRankingModel.initWithJSONObject(myRankingJson) : null;
		// Both lists go through CardSetRankingLogicModel.rankingModels, so a missing array gives
		// null and each entry becomes one RankingModel.
		mShowCallback.showCallback(myRankingModel,
				CardSetRankingLogicModel.rankingModels(GZJSONObjectUtil.getJSONArray(json, "rankingAroundMeWebBeans")),
				CardSetRankingLogicModel.rankingModels(GZJSONObjectUtil.getJSONArray(json, "beans")));
	}
}
