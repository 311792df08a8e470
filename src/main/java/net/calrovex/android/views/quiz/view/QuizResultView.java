/*
 * Shows one answered card in a quiz result list: the front and back image and text of the answer's
 * option, plus a status icon taken from the card's state. configureCell alternates the row
 * background by position. Only when an answer result is present does it fill each side, hiding an
 * image view whose URL is empty. The public isTest flag must be set before configureCell. In test
 * mode the icon shows only wrong or in progress; otherwise it can also show mastered, or in
 * progress with a count of correct answers still needed.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.CharMatcher;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class QuizResultView extends LinearLayout {

    /**
     * テストかどうか
     */
    public boolean isTest = false;

    public QuizResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_quiz_result, this);
    }

    public void configureCell(int position,CardModel cardModel,AnswerResultModel answerResultModel) {
        // Zero-based even positions get quiz_result_cell_bkg_odd and odd positions get gz_gray8,
        // so adjacent rows alternate.
        if (position % 2 == 0) {
            setBackgroundResource(R.color.quiz_result_cell_bkg_odd);
        } else {
            setBackgroundResource(R.color.gz_gray8);
        }
        // Without an answer result only the background changes; cardModel is read only inside this
        // branch, and there it must not be null.
        if (answerResultModel != null) {
            QuizOptionModel quizOptionModel =  answerResultModel.quizOptionModel;
            // Card Front
            GZSmartImageView imageViewFront= ((GZSmartImageView) findViewById(R.id.front_image_view_quiz_result));
            // Each side's image view is shown only when its URL is non-empty and is hidden
            // otherwise, so text-only cards take no image space.
            if (!TextUtils.isEmpty(quizOptionModel.optionImageUrlFront)) {
                imageViewFront.setImageUrl(GZUrlUtil.convertImageUrl(quizOptionModel.optionImageUrlFront, imageViewFront.getLayoutParams()));
                imageViewFront.setVisibility(View.VISIBLE);
            }else {
                imageViewFront.setVisibility(View.GONE);
            }
            String frontText = quizOptionModel.optionTextFrontWithPlain;
            // Only non-empty text goes through CharMatcher.whitespace().trimFrom. A null or empty value is set unchanged.
            if(!TextUtils.isEmpty(frontText)) {
                frontText = CharMatcher.whitespace().trimFrom(frontText);
            }
            ((TextView) findViewById(R.id.front_text_view_quiz_result)).setText(frontText);

            // Card Back
            GZSmartImageView imageViewBack= ((GZSmartImageView) findViewById(R.id.back_image_view_quiz_result));
            if (!TextUtils.isEmpty(quizOptionModel.optionImageUrlBack)) {
                imageViewBack.setImageUrl(GZUrlUtil.convertImageUrl(quizOptionModel.optionImageUrlBack, imageViewBack.getLayoutParams()));
                imageViewBack.setVisibility(View.VISIBLE);
            }else {
                imageViewBack.setVisibility(View.GONE);
            }
            String backText = quizOptionModel.optionTextBackWithPlain;
            // The back text follows the same trimming rule as the front.
            if(!TextUtils.isEmpty(backText)) {
                backText = CharMatcher.whitespace().trimFrom(backText);
            }
            ((TextView) findViewById(R.id.back_text_view_quiz_result)).setText(backText);

            ImageView imageView = (ImageView) findViewById(R.id.mastered_image_view_quiz_result);
            TextView restTimesTextView = (TextView) findViewById(R.id.description_view_quiz_result);
            // In test mode the description is always hidden, and the icon only tells a wrong
            // answer from any other; mastered is not checked.
            if (isTest) {
                if (cardModel.lastestWrongAnswer) {
                    imageView.setImageResource(R.drawable.quiz_wrong_answer_icon);
                    restTimesTextView.setVisibility(View.GONE);
                } else {
                    imageView.setImageResource(R.drawable.quiz_progress_icon);
                    restTimesTextView.setVisibility(View.GONE);
                }
            }else {
                // A latest wrong answer wins over mastered, so a mastered card whose last answer
                // was wrong shows the wrong icon.
                if (cardModel.lastestWrongAnswer) {
                    imageView.setImageResource(R.drawable.quiz_wrong_answer_icon);
                    restTimesTextView.setVisibility(View.GONE);
                } else  if (cardModel.mastered) {
                    imageView.setImageResource(R.drawable.quiz_mastered_icon);
                    restTimesTextView.setVisibility(View.GONE);
                }else{
                    imageView.setImageResource(R.drawable.quiz_progress_icon);
                    restTimesTextView.setVisibility(View.VISIBLE);
                    // The count shown is 3 minus correctNum, e.g. one correct answer gives 2; any
                    // other value leaves the text as it was set earlier.
                    switch (cardModel.correctNum) {
                        case 0:
                            restTimesTextView.setText(getResources().getString(R.string.quiz_answered_rest_times_all,3));
                            break;
                        case 1:
                            restTimesTextView.setText(getResources().getString(R.string.quiz_answered_rest_times_all,2));
                            break;
                        case 2:
                            restTimesTextView.setText(getResources().getString(R.string.quiz_answered_rest_times_all,1));
                            break;
                    }
                }
            }

        }
    }
}
