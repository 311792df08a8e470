package net.calrovex.android.views.cardset.detail;

import android.content.Intent;
import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.flashcard.FlashCardActivity;

class RenewalCardSetDetailFragment$OnCardsButtonClickListener implements View.OnClickListener {
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnCardsButtonClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!GZClickEventUtil.isClickEvent()) return;
        // Flashcards need both progress and at least one card. Taps before both callbacks have
        // filled them, or on an empty set, do nothing.
        if (fragment.cardSetModel == null || fragment.cardSetModel.progressModel == null
                || fragment.cardSetModel.cardModels == null
                || fragment.cardSetModel.cardModels.size() == 0) return;
        Intent flashCardIntent = FlashCardActivity.newIntent(fragment.getActivity(),
                fragment.cardSetModel.cardSetId);
        // The result comes back to this fragment's onActivityResult with request code 6.
        fragment.startActivityForResult(flashCardIntent, 6);
    }
}
