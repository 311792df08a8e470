/*
 * Two callbacks for the quiz review's next and cancel buttons.
 */
package net.calrovex.android.views.quiz;

public interface QuizReviewCallback {

    void OnQuizReviewNextButtonClicked();
    void OnQuizReviewCancelButtonClicked();

}
