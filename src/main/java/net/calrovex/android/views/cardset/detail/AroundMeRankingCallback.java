package net.calrovex.android.views.cardset.detail;

import java.util.ArrayList;

import net.calrovex.android.logic.cardset.detail.CardSetFriendAroundMeRankingLogicModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.RankingModel;

class AroundMeRankingCallback implements CardSetFriendAroundMeRankingLogicModel.CardSetFriendAroundMeRankingLogicModelCallback {
    final RenewalCardSetDetailFragment fragment;

    AroundMeRankingCallback(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showCallback(MyRankingModel myRankingModel, ArrayList<RankingModel> aroundMeRankingModels, ArrayList<RankingModel> friendRankingModels) {
        // friendRankingModels is ignored. A null myRankingModel leaves both earlier ranking fields
        // on the fragment unchanged. The full ranking, fetched afterwards, decides "see all".
        if (myRankingModel != null) {
            fragment.myRankingModel = myRankingModel;
            fragment.aroundMeRankingModels = aroundMeRankingModels;
            fragment.configureRankingView();
            fragment.fetchAllRanking();
        }
    }
}
