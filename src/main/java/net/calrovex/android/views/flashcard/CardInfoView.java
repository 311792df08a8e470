/*
 * Panel that shows a card's third side, an optional image above its text, and slides vertically in
 * and out. updateView fills it from a CardModel. show slides it up from one own height below,
 * while dismiss, also triggered by the positive button, slides it down and then hides it. Both
 * animations share animationFlag, so a call made while either is running is ignored, and the panel
 * swallows every touch it receives.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * カード情報View
 *
 *
 */
public class CardInfoView extends LinearLayout {
    /**
     * Both slides take 300 ms.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Set when a slide starts and cleared in its end listener; while it is set, show and dismiss
     * do nothing.
     */
    boolean animationFlag;

    public CardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the panel's layout into this view so the lookups below can find the button,
        // image and text.
        LayoutInflater.from(context).inflate(R.layout.view_card_info, this);

        Button positiveButton = (Button) findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on the panel from reaching views behind it.
        return true;
    }

    /********************************************************************************
     *
     * Public Method
     *
     *******************************************************************************/
    public void updateView(CardModel cardModel) {
        final GZSmartImageView gzSmartImageView =
                (GZSmartImageView) findViewById(R.id.card_info_image);
        final TextView cardInfoText = (TextView) findViewById(R.id.card_info_text);

        // 画像表示
        if (TextUtils.isEmpty(cardModel.cardImageUrlThird)) {
            // With an empty third-side image URL the image view is collapsed, so the text moves up
            // into its place.
            gzSmartImageView.setVisibility(View.GONE);
        } else {
            gzSmartImageView.setVisibility(View.VISIBLE);
            // The URL is passed through GZUrlUtil together with the image view's layout params
            // before loading.
            final String imageUrl = GZUrlUtil
                    .convertImageUrl(cardModel.cardImageUrlThird, gzSmartImageView.getLayoutParams());
            gzSmartImageView.setImageUrl(imageUrl);
        }

        // The text is set whether or not an image is shown.
        cardInfoText.setText(cardModel.cardTextThird);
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

        // Y moves from 1.0 to 0.0 of the panel's own height: a 400 px tall panel starts 400 px
        // below its place and slides up into it.
        final TranslateAnimation anim =
            new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
            );
        anim.setDuration(ANIMATION_DURATION);

        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                animationFlag = false;
            }
        });
        this.startAnimation(anim);
    }

    /**
     * 非表示
     */
    public void dismiss() {

        if (animationFlag) return;
        animationFlag = true;

        // The reverse slide, from its place to one full height down.
        final TranslateAnimation anim =
            new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f
            );
        anim.setDuration(ANIMATION_DURATION);

        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                // The view is set to GONE only after the slide finishes, so it stays visible for
                // the whole downward slide; the flag is cleared first.
                animationFlag = false;

                // 非表示
                setVisibility(View.GONE);
            }
        });
        this.startAnimation(anim);
    }
}
