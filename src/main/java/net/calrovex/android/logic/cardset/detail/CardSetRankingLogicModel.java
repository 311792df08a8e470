package net.calrovex.android.logic.cardset.detail;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.quiz.model.RankingModel;

import org.json.JSONArray;

/**
 * Reads the ranking list (beans) of a card set and hands it to the show callback.
 */
public class CardSetRankingLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	public interface CardSetRankingLogicModelCallback {
		/**
		 * rankingModels is null when the reply holds no list.
		 */
		void showCallback(ArrayList<RankingModel> rankingModels);
	}

	private CardSetRankingLogicModelCallback mShowCallback = null;

	public void setShowCallback(CardSetRankingLogicModelCallback callback) {
		this.mShowCallback = callback;
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel resultJsonModel) {
		mShowCallback.showCallback(rankingModels(GZJSONObjectUtil.getJSONArray(resultJsonModel.resultMap, "beans")));
	}

	/**
	 * null for a missing array, otherwise one RankingModel per entry.
	 */
	static ArrayList<RankingModel> rankingModels(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		ArrayList<RankingModel> rankingModels = new ArrayList<RankingModel>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			rankingModels.add(RankingModel.initWithJSONObject(jsonArray.optJSONObject(i)));
		}
		return rankingModels;
	}
}
