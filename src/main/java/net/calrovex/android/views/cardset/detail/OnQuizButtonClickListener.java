/*
 * Click handler that pushes a take-quiz screen for the current card set onto the hosting activity.
 * It then clears the experiential learning flag and dismisses its coach mark.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;

class OnQuizButtonClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    OnQuizButtonClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnQuizButtonClick");
            // With no card set model loaded, the tap is ignored.
            if (fragment.cardSetModel != null) {
                TakeQuizFragment takeQuizFragment = TakeQuizFragment.newInstanceWithQuiz(fragment.cardSetModel.cardSetId);
                ((GZBaseActivity) fragment.getActivity()).pushContent(takeQuizFragment);
                // The flag is cleared only after the quiz screen is pushed, so only when a card
                // set is loaded.
                fragment.isExperientialLearningViewType = false;
                fragment.dismissCoachMarkForExperientialLearning();

            }
        }
    }
}
