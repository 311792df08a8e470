package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;

class RenewalCardSetDetailFragment$OnQuizButtonClickListener implements View.OnClickListener{
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnQuizButtonClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only cardSetModel is checked. Unlike the flashcard button, the quiz can open before
        // cards or progress have loaded.
        if (GZClickEventUtil.isClickEvent() && fragment.cardSetModel != null) {
            TakeQuizFragment takeQuizFragment = TakeQuizFragment.newInstanceWithQuiz(fragment.cardSetModel.cardSetId);
            ((GZBaseActivity) fragment.getActivity()).pushContent(takeQuizFragment);
        }
    }
}
