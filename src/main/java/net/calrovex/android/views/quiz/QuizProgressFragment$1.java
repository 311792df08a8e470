package net.calrovex.android.views.quiz;

import android.view.View;

import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.quiz.QuizLogic;

class QuizProgressFragment$1 implements View.OnClickListener {
    final QuizProgressFragment this$0;

    QuizProgressFragment$1(QuizProgressFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * The handler does its work only when GZClickEventUtil.isClickEvent() returns true.
     */
    public void onClick(View v) {
        if (GZClickEventUtil.isClickEvent()) {
            // The dialog shown here is dismissed by the quiz callback, or by the failure callback
            // on the non-specific path.
            this.this$0.getQuizActivity().showProgressDialog();
            Long cardSetId = this.this$0.cardSetProgressModel.cardSetId;
            Integer quizNumber = GZQuizSettingManager.sharedInstance().getQuizNumber(this.this$0.getQuizActivity());
            QuizLogic quizLogic = new QuizLogic();
            QuizProgressFragment$1$1 callback = new QuizProgressFragment$1$1(this);
            // SPECIFIC quizzes reload the activity's card ids. Every other type reloads by card
            // set id and the quiz number from settings, passing whether the type is PUSH. Only
            // that path gets a failure callback.
            if (this.this$0.quizType.equals(QuizActivity.QuizType.SPECIFIC)) {
                quizLogic.selectSpecificQuiz(this.this$0, this.this$0.getQuizActivity().getCardIds(), callback);
            } else {
                quizLogic.selectQuiz(this.this$0, this.this$0.quizType.equals(QuizActivity.QuizType.PUSH), cardSetId, quizNumber, callback, new QuizProgressFragment$1$2(this));
            }
        }
    }
}
