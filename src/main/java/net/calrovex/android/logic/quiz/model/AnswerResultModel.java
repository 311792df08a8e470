/*
 * Holds the result of one quiz answer: the quiz type, the option involved, and whether it was
 * correct. It is Serializable so it can be passed along as a whole.
 */
package net.calrovex.android.logic.quiz.model;

import java.io.Serializable;

/**
 * クイズの回答用モデル
 */
public class AnswerResultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * クイズの種別
	 */
	public QuizModel.QuizTypeCd quizTypeCd;

	/**
	 * クイズオプションモデル
	 */
	public QuizOptionModel quizOptionModel;

	/**
	 * 正解かどうか
	 */
	public boolean isCorrect;
}
