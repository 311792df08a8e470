package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.ranking.CardSetMasterRankingFragment;

class RenewalCardSetDetailFragment$OnRankingListSeeAllClickListener implements View.OnClickListener{
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnRankingListSeeAllClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (GZClickEventUtil.isClickEvent()) {
            // myRankingModel is passed as is and is still null until AroundMeRankingCallback
            // receives a non-null ranking.
            CardSetMasterRankingFragment cardSetMasterRankingFragment = CardSetMasterRankingFragment.newInstance(fragment.cardSetId, fragment.myRankingModel);
            ((GZBaseActivity) fragment.getActivity()).pushContent(cardSetMasterRankingFragment);
        }
    }
}
