package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;

class RenewalCardSetDetailFragment$OnCardListSeeAllClickListener implements View.OnClickListener {
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnCardListSeeAllClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (GZClickEventUtil.isClickEvent()) {
            // Uses the fragment's own cardSetId, so cardSetModel need not be loaded. The host
            // activity must be a GZBaseActivity.
            CardListFragment cardListFragment = CardListFragment.newInstance(fragment.cardSetId);
            ((GZBaseActivity) fragment.getActivity()).pushContent(cardListFragment);
        }
    }
}
