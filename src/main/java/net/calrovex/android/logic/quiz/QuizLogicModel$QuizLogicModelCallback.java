package net.calrovex.android.logic.quiz;

import java.util.ArrayList;

import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;

public interface QuizLogicModel$QuizLogicModelCallback {
	/**
	 * progress and quizzes are never null; pushQuizSettingModel is null when the response has no
	 * "pushQuizSettingsWebBean".
	 */
	void showCallback(QuizCardSetProgressModel progress, ArrayList<QuizModel> quizzes, PushQuizSettingModel pushQuizSettingModel);
}
