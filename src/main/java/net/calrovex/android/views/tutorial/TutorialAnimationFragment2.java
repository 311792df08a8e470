/*
 * Plays a timed tutorial sequence: a tap ripple pulses, an image pops in, then the image and
 * question mark fade out while an answer fades in, followed by an explanation and a next button.
 * startAnimation launches two animator sets in parallel. The end of the image pop starts three
 * fades, and from there each fade's end listener starts the next, so the order is carried by
 * chained callbacks rather than one timeline. Every animation targets view fields set in
 * onCreateView, so that must run before startAnimation.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * タップジェスチャーと画像のアニメーションの後、
 * 答え・説明・次へボタンを順に表示するチュートリアル画面
 */
public class TutorialAnimationFragment2 extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView infoTextView;
    private TextView questionMarkText;
    /**
     * Only receives the font; no animation in this class touches it.
     */
    private TextView strawberryQuestionText;
    private GZSmartImageView tapImageView;
    private TextView answerText;
    private View tapGestureView;
    private Button nextButton;

    /**
     * Set directly by newInstance rather than through the arguments Bundle, so it can be null; the
     * click handler checks for that before calling it.
     */
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;
    private Typeface font;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TutorialAnimationFragment2 newInstance(int sectionNumber, TutorialAnimationFragmentCallBack mAnimationFragmentCallBack) {
        TutorialAnimationFragment2 fragment = new TutorialAnimationFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = mAnimationFragmentCallBack;
        return fragment;
    }

    public TutorialAnimationFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_animation2, container, false);

        //フォントを取得
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");

        questionMarkText = (TextView) rootView.findViewById(R.id.question_mark_text);
        questionMarkText.setTypeface(font);

        strawberryQuestionText = (TextView) rootView.findViewById(R.id.strawberry_question_text);
        strawberryQuestionText.setTypeface(font);

        tapImageView = (GZSmartImageView) rootView.findViewById(R.id.tap_image_view);

        answerText = (TextView) rootView.findViewById(R.id.answer_text);
        answerText.setTypeface(font);

        tapGestureView = rootView.findViewById(R.id.tap_gesture_view);

        nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no callback was supplied, such as for a fragment created with
                // the no-argument constructor.
                if (mAnimationFragmentCallBack != null) {
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }
        });

        infoTextView = (TextView) rootView.findViewById(R.id.info_text);
        infoTextView.setTypeface(font);

        return rootView;
    }

    /**
     * The two sets start together and overlap only by timing. The ripple runs from 700 to 1000 ms
     * and the image pop from 800 to 1300 ms, so the image appears just after the ripple peaks.
     */
    public void startAnimation() {
        //タップジェスチャーを表示するアニメーション
        tapGestureAnimation();

        //指でタップ、画像を表示するアニメーション
        questionTapAnimation();
    }

    /**
     * タップジェスチャーを表示して消すアニメーション
     */
    private void tapGestureAnimation() {
        List<Animator> animatorList = new ArrayList<>();

        // Pulse in: alpha goes from 0 to 0.8 while the view grows to 1.2x, over 100 ms after a 700
        // ms wait. The hide step mirrors these values over 200 ms, so the ripple ends invisible at
        // normal size.
        PropertyValuesHolder pvhAlphaShow = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.8f);
        PropertyValuesHolder pvhScaleShowX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
        PropertyValuesHolder pvhScaleShowY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);
        ObjectAnimator animatorShow = ObjectAnimator.ofPropertyValuesHolder(tapGestureView, pvhAlphaShow, pvhScaleShowX, pvhScaleShowY);
        animatorShow.setStartDelay(700);
        animatorShow.setDuration(100);
        animatorList.add(animatorShow);

        PropertyValuesHolder pvhAlphaHide = PropertyValuesHolder.ofFloat("alpha", 0.8f, 0f);
        PropertyValuesHolder pvhScaleHideX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
        PropertyValuesHolder pvhScaleHideY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        ObjectAnimator animatorHide = ObjectAnimator.ofPropertyValuesHolder(tapGestureView, pvhAlphaHide, pvhScaleHideX, pvhScaleHideY);
        animatorHide.setDuration(200);
        animatorList.add(animatorHide);

        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential play starts the hide step only when the show step ends, so the 700 ms delay
        // applies once, before the whole pulse.
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
    }

    /**
     * 指でタップして、画像を表示するアニメーション
     */
    private void questionTapAnimation() {
        List<Animator> animatorList = new ArrayList<>();

        PropertyValuesHolder pvhAlphaOpen = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // Scaling from 0.1 to 1.2 overshoots the final size, and animatorBack settles it to 1.0,
        // which gives a pop. Alpha already ends at 1 here, so the back step animates only scale.
        PropertyValuesHolder pvhScaleOpenX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.2f);
        PropertyValuesHolder pvhScaleOpenY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.2f);
        ObjectAnimator animatorOpen = ObjectAnimator.ofPropertyValuesHolder(tapImageView, pvhAlphaOpen, pvhScaleOpenX, pvhScaleOpenY);
        animatorOpen.setStartDelay(800);
        animatorOpen.setDuration(200);
        animatorList.add(animatorOpen);

        PropertyValuesHolder pvhScaleBackX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
        PropertyValuesHolder pvhScaleBackY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        ObjectAnimator animatorBack = ObjectAnimator.ofPropertyValuesHolder(tapImageView, pvhScaleBackX, pvhScaleBackY);
        animatorBack.setDuration(300);
        animatorList.add(animatorBack);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
        // Attached after start(), but it still receives the end event, because the set's 800 ms
        // delay keeps it running past this call.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Android also calls onAnimationEnd after a cancel, so this reveal chain continues
            // even if the set is cancelled.
            @Override
            public void onAnimationEnd(Animator animator) {
                //画像を非表示にして、文字を表示するアニメーションを開始

                //questionMarkタップアニメーション終了後に前面画像を非表示アニメーションを開始
                hideTapImageView();

                //questionMarkを非表示アニメーションを開始
                hideQuestionMarkText();

                //答えの文字を表示するアニメーションを開始
                displayAnswerText();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 画像を非表示
     */
    final void hideTapImageView() {
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(tapImageView, "alpha", 1f, 0f);
        // Keeps the settled image visible for 200 ms before it fades. The set ends at 1300 ms, so
        // the image is gone by 1800 ms.
        animatorOpen.setStartDelay(200);
        animatorOpen.setDuration(300);
        animatorOpen.start();
    }

    /**
     * questionを非表示
     */
    final void hideQuestionMarkText() {
        // Same delay and length as hideTapImageView, so the question mark and the image fade out
        // together.
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(questionMarkText, "alpha", 1f, 0f);
        animatorOpen.setStartDelay(200);
        animatorOpen.setDuration(300);
        animatorOpen.start();
    }

    /**
     * answerを表示
     */
    final void displayAnswerText() {
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(answerText, "alpha", 0f, 1f);
        // Starts 100 ms after the fade-outs begin, at 1600 ms on the startAnimation clock, so the
        // answer overlaps them and is fully shown at 2400 ms.
        animatorOpen.setStartDelay(300);
        animatorOpen.setDuration(800);
        animatorOpen.start();
        animatorOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //Infoを表示するアニメーションを開始
                displayInfo();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * infoを表示
     */
    final void displayInfo() {
        // No start delay: the explanation fades in from 2400 to 2900 ms, right after the answer
        // completes.
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(infoTextView, "alpha", 0f, 1f);
        animatorOpen.setDuration(500);
        animatorOpen.start();
        animatorOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //次へのボタンを表示するアニメーションを開始
                displayNextButton();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 次へボタン
     */
    final void displayNextButton() {
        // Enabled as the 300 ms fade begins, so it can be pressed while still partly transparent.
        // It reaches 0.8 alpha at about 3200 ms.
        nextButton.setEnabled(true);

        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(nextButton, "alpha", 0f, 0.8f);
        animatorOpen.setDuration(300);
        animatorOpen.start();
    }
}
