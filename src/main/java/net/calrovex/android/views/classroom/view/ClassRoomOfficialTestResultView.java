/*
 * Renders one question row of an official test result from a ClassTestQuizModel: the front and
 * back of the card, each as an optional image plus whitespace-trimmed text, and a correct or
 * incorrect mark. configureCell sets every view's content and visibility on each call, so a reused
 * row shows only the current question.
 */
package net.calrovex.android.views.classroom.view;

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
import net.calrovex.android.logic.classroom.model.ClassTestQuizModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomOfficialTestResultView extends LinearLayout {

    public ClassRoomOfficialTestResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_classroom_official_test_result,
                this);
    }

    public void configureCell(int index, ClassTestQuizModel quiz) {
        // 行の出し分け
        this.setBackgroundResource((index % 2 == 0) ? android.R.color.transparent :
                                            R.color.gzbase_gray2);

        // 問題内容
        GZSmartImageView frontImage = (GZSmartImageView)this.findViewById(
                                                            R.id.classroom_official_test_result_front_image);
        // An empty or null image URL hides the image view instead of loading anything; hiding it
        // also stops a recycled row from showing an earlier image.
        if (!TextUtils.isEmpty(quiz.cardImageUrlFront)) {
            frontImage.setImageUrl(GZUrlUtil.convertImageUrl(quiz.cardImageUrlFront,
                                                            frontImage.getLayoutParams()));
            frontImage.setVisibility(View.VISIBLE);
        } else {
            frontImage.setVisibility(View.GONE);
        }

        String frontText = quiz.cardTextFront;
        // Null or empty text skips CharMatcher.whitespace().trimFrom and goes to the TextView as it is.
        if (!TextUtils.isEmpty(frontText)) {
            frontText = CharMatcher.whitespace().trimFrom(frontText);
        }
        TextView frontTextView = (TextView)this.findViewById(R.id.classroom_official_test_result_front_text_view);
        frontTextView.setText(frontText);

        // 解答
        GZSmartImageView backImage = (GZSmartImageView)this.findViewById(
                R.id.classroom_official_test_result_back_image);
        // The back image follows the same rule as the front: no URL means the view is hidden.
        if (!TextUtils.isEmpty(quiz.cardImageUrlBack)) {
            backImage.setImageUrl(GZUrlUtil.convertImageUrl(quiz.cardImageUrlBack,
                    backImage.getLayoutParams()));
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }

        String backText = quiz.cardTextBack;
        // Same rule as the front text: only non-empty text goes through CharMatcher.whitespace().trimFrom.
        if (!TextUtils.isEmpty(backText)) {
            backText = CharMatcher.whitespace().trimFrom(backText);
        }
        TextView backTextView = (TextView)this.findViewById(R.id.classroom_official_test_result_back_text_view);
        backTextView.setText(backText);

        // 正否アイコン
        ImageView correctImage = (ImageView)this.findViewById(
                                            R.id.classroom_official_test_result_correct_image);
        ImageView inCorrectImage = (ImageView)this.findViewById(
                                            R.id.classroom_official_test_result_incorrect_image);
        // After either branch exactly one of the two marks is visible and the other is GONE.
        if (quiz.correct) {
            inCorrectImage.setVisibility(View.GONE);
            correctImage.setImageResource(R.drawable.circle_icon);
            correctImage.setVisibility(View.VISIBLE);
        } else {
            correctImage.setVisibility(View.GONE);
            inCorrectImage.setImageResource(R.drawable.incorrect_icon);
            inCorrectImage.setVisibility(View.VISIBLE);
        }

    }
}
