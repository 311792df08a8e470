package net.calrovex.android.views.quiz;

import java.util.ArrayList;

import net.calrovex.android.logic.quiz.QuizLogicModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;

/**
 * Receives the quiz set loaded by the Restudy button.
 */
class QuizProgressFragment$1$1 implements QuizLogicModel.QuizLogicModelCallback {
    final QuizProgressFragment$1 this$1;

    QuizProgressFragment$1$1(QuizProgressFragment$1 this$1) {
        this.this$1 = this$1;
    }

    public void showCallback(QuizCardSetProgressModel model, ArrayList<QuizModel> quizModelDataList, PushQuizSettingModel pushQuizSettingModel) {
        // The progress dialog is dismissed on every result. Only a non-empty list restarts the
        // quiz; a null or empty list leaves the user on this screen.
        this.this$1.this$0.getQuizActivity().dismissProgressDialog();
        if (quizModelDataList != null && quizModelDataList.size() > 0) {
            this.this$1.this$0.getQuizActivity().retryQuiz(quizModelDataList);
        }
    }
}
