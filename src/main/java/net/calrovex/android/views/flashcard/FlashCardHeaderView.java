/*
 * Header of the flash card quiz that shows how many cards are targeted, exposes start and close
 * buttons, and can slide down into view. The show state is stored inverted in hiddenFlg and
 * changed only through setIsShow; show runs the slide animation and leaves that flag as it is.
 * animationFlag stops a second show while one is running.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;

/**
 * フラッシュカードのヘッダー
 *
 *
 */
public class FlashCardHeaderView extends LinearLayout {

    /********************************************************************************
     *
     * 定数
     *
     *******************************************************************************/
    private static final int ANIMATION_DURATION = 300;

    /**
     * Inverse of the show state; false, meaning shown, until setIsShow(false) is called.
     */
    private boolean hiddenFlg = false;
    /**
     * Assigned only when the close listener is set; null before that.
     */
    private ImageButton quizTargetCloseButton;
    private TextView quizTargetCardCountTextView;

    /**
     * Set while the slide-in runs and cleared at its end; show returns early while it is set.
     */
    boolean animationFlag;

    public FlashCardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_quiz_header, this);

        // The count view is looked up once here because updateQuizTargetCardCount uses the field
        // directly.
        quizTargetCardCountTextView = (TextView) findViewById(R.id.quiz_target_card_count);
        hiddenFlg = false;
    }

    /********************************************************************************
     *
     * パブリックメソッド
     *
     *******************************************************************************/

    /**
     * スタートボタン設定
     */
    public void setOnStartSpecificQuizButtonClickListener(final OnClickListener l) {
        TextView button = (TextView) findViewById(R.id.start_quiz_button);
        button.setOnClickListener(l);
    }

    /**
     * 閉じるボタン設定
     */
    public void setOnCloseSpecificQuizButtonClickListener(final OnClickListener l) {
        quizTargetCloseButton = (ImageButton) findViewById(R.id.quiz_target_close_button);
        quizTargetCloseButton.setOnClickListener(l);

    }

    public void updateQuizTargetCardCount(final int count) {
        // The count is passed as the format argument of the quiz_target_card string.
        this.quizTargetCardCountTextView.setText(getContext().getString(R.string.quiz_target_card, count));
    }

    /**
     * 表示状態を取得する
     */
    public boolean getIsShow() {
      // Reports the stored flag only; show does not update it.
      return !hiddenFlg;
    }

    /**
     * 表示状態を保持する
     */
    public void setIsShow(final boolean isShow) {
        hiddenFlg = !isShow;
    }

    /********************************************************************************
     *
     * アニメーション制御
     *
     *******************************************************************************/

    /**
     * 表示
     */
    public void show() {

        if (animationFlag) return;
        animationFlag = true;

        // Y goes from -1.0 to 0.0 of the header's own height: a 120 px header starts 120 px above
        // its place and slides down over 300 ms.
        final TranslateAnimation anim =
                new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                );
        anim.setDuration(ANIMATION_DURATION);

        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                // Clearing the flag here allows the next show only after this slide has finished.
                animationFlag = false;
            }
        });
        this.startAnimation(anim);
    }

}
