/*
 * Click handler that starts the flash card activity for the current card set, expecting a result
 * back. It then clears the experiential learning flag and dismisses its coach mark.
 */
package net.calrovex.android.views.cardset.detail;

import android.content.Intent;
import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.flashcard.FlashCardActivity;

class OnCardsButtonClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    OnCardsButtonClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnCardsButtonClick");
            GZLog.d("4285 単語帳開始");
            Intent intent = FlashCardActivity.newIntent(fragment.getActivity(), fragment.cardSetModel.cardSetId);
            // Request code 6 is what the fragment's activity result handling receives with this
            // result.
            fragment.startActivityForResult(intent, 6);
            // This flag is the value BalloonLayoutListener passes to showExperientialLearningView.
            fragment.isExperientialLearningViewType = false;
            fragment.dismissCoachMarkForExperientialLearning();
        }
    }
}
