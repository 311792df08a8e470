/*
 * Orders quiz options by ascending cardQuizOptionId, returning -1, 0 or 1.
 */
package net.calrovex.android.logic.quiz.model;

import java.util.Comparator;

/**
 * クイズの選択肢モデルの比較に使う
 */
public class QuizOptionModelComparator implements Comparator<QuizOptionModel> {

	/*
	 * (非 Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(QuizOptionModel lhs, QuizOptionModel rhs) {
		// Both IDs are Long and are unboxed for the comparisons, so neither may be null. For
		// example, ids 3 and 7 give -1, and 7 and 7 give 0.
		return  lhs.cardQuizOptionId < rhs.cardQuizOptionId ? -1 : (lhs.cardQuizOptionId > rhs.cardQuizOptionId ? 1 : 0);
	}

}
