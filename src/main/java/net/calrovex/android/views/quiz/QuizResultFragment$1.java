package net.calrovex.android.views.quiz;

import android.view.View;

import net.calrovex.android.views.base.GZBaseActivity;

/**
 * The Next button builds a progress fragment from this screen's state and pushes it.
 * lastMyRankingModel, answerResults and isTest are not carried over.
 */
class QuizResultFragment$1 implements View.OnClickListener {
    final QuizResultFragment this$0;

    QuizResultFragment$1(QuizResultFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        QuizProgressFragment fragment = QuizProgressFragment.newInstance(this.this$0.quizType, this.this$0.rankingModels, this.this$0.myRankingModel, this.this$0.rankingUp, this.this$0.rankingUpModel, this.this$0.cardSetProgressModel, this.this$0.dailyMasterTargetNumJustClear, this.this$0.dailyMasterTargetOverLayModel, this.this$0.cardSetBannerModel);
        ((GZBaseActivity) this.this$0.getActivity()).pushContent(fragment, false);
    }
}
