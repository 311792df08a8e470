/*
 * Receives ranking results. When the user's own ranking is present, it stores all three results on
 * the fragment. It then redraws the rankings body with them and the fragment's current friend
 * count model.
 */
package net.calrovex.android.views.cardset.detail;

import java.util.ArrayList;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.cardset.detail.CardSetFriendAroundMeRankingLogicModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.RankingModel;

class FriendAroundMeRankingCallback implements CardSetFriendAroundMeRankingLogicModel.CardSetFriendAroundMeRankingLogicModelCallback {
    final CardSetDetailFragment fragment;

    FriendAroundMeRankingCallback(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showCallback(MyRankingModel myRankingModel, ArrayList<RankingModel> arroundMeRankingModels, ArrayList<RankingModel> friendRankingModels) {
        // A null own ranking leaves the stored rankings and the view unchanged; only a debug log
        // is written.
        if (myRankingModel == null){
            GZLog.d("myRankingModel is null");
        }else {
            fragment.myRankingModel = myRankingModel;
            fragment.arroundMeRankingModels = arroundMeRankingModels;
            fragment.friendRankingModels = friendRankingModels;
            // friendNumModel is whatever FriendNumCallback last stored; this callback does not
            // wait for it.
            fragment.rankingsBodyView.configureFriendRankingView(myRankingModel, arroundMeRankingModels, friendRankingModels, fragment.friendNumModel);
        }

    }
}
