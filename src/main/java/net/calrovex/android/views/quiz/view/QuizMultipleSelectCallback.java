/*
 * Receives multiple-choice quiz events: an answer together with the chosen option, a skip, and the
 * end of the answer display.
 */
package net.calrovex.android.views.quiz.view;

import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;

public interface QuizMultipleSelectCallback {
	void OnQuizMultipleSelectAnswered(QuizModel quizModel, QuizOptionModel selectedOptionModel);
	void OnQuizMultipleSelectSkiped();
	void OnQuizMultipleSelectAnswerDisplayFinished();
}
