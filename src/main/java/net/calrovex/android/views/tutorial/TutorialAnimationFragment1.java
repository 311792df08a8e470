/*
 * Plays a tutorial demonstration of a tap followed by a swipe. A gesture marker pulses, an image
 * pops in, the question text fades out as the answer fades in, and a swipe marker then fades in
 * and slides left. Only after that does the callback report the end. Nothing in the class starts
 * it: a caller must invoke startAnimation after onCreateView has bound the views. The stages chain
 * through end listeners, from questionTapAnimation to the three fades, then to
 * swipeGestureAnimation, then to moveNextView.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

public class TutorialAnimationFragment1 extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Loaded from assets on each onCreateView and shared by the three text views.
     */
    private Typeface font;
    // 回調
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;
    /**
     * These view fields stay null until onCreateView binds them, which is why startAnimation must
     * not run before that.
     */
    private TextView questionMarkText;
    private TextView appleQuestionText;
    private GZSmartImageView tapImageView;
    private TextView answerText;
    private View swipeGestureView;
    private View tapGestureView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TutorialAnimationFragment1 newInstance(final int sectionNumber, final TutorialAnimationFragmentCallBack animationFragmentCallBack) {
        // The section number goes into the arguments Bundle; the callback is only stored in the
        // field.
        final TutorialAnimationFragment1 fragment = new TutorialAnimationFragment1();
        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = animationFragmentCallBack;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_tutorial_1, container, false);
        // getActivity() is needed for the asset manager; it is available here because onCreateView
        // runs while the fragment is attached.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");

        questionMarkText = (TextView) rootView.findViewById(R.id.question_mark_text);
        questionMarkText.setTypeface(font);

        appleQuestionText = (TextView) rootView.findViewById(R.id.apple_question_text);
        appleQuestionText.setTypeface(font);

        // The tapped image is an image view, so it gets no typeface.
        tapImageView = (GZSmartImageView) rootView.findViewById(R.id.tapped_image);

        answerText = (TextView) rootView.findViewById(R.id.apple_answer_text);
        answerText.setTypeface(font);

        // The gesture markers are held as plain View because only alpha, scale and translation are
        // animated on them.
        tapGestureView = rootView.findViewById(R.id.tap_gesture);
        swipeGestureView = rootView.findViewById(R.id.swipe_gesture);

        return rootView;

    }

    /**
     * Both animations start at the same moment and run independently; only questionTapAnimation
     * continues the chain.
     */
    public void startAnimation() {
        tapGestureAnimation();
        questionTapAnimation();
    }

    /**
     * After a 700 ms delay, the marker grows to 1.2 and alpha 0.8 within 100 ms. It then shrinks
     * back to 1.0 and alpha 0 over 200 ms, which playSequentially starts only when the first step
     * ends. The pulse is over at 1000 ms.
     */
    private void tapGestureAnimation() {
        final List<Animator> animList = new ArrayList<>();


        final PropertyValuesHolder tapAlpha =  PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.8f);
        final PropertyValuesHolder scaleTapX =  PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f);
        final PropertyValuesHolder scaleTapY =  PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f);
        final ObjectAnimator tapAnimation = ObjectAnimator
                .ofPropertyValuesHolder(tapGestureView, tapAlpha, scaleTapX, scaleTapY);
        tapAnimation.setStartDelay(700L);
        tapAnimation.setDuration(100L);
        animList.add(tapAnimation);

        final PropertyValuesHolder tapAlpha2 =  PropertyValuesHolder.ofFloat("alpha", 0.8f, 0.0f);
        final PropertyValuesHolder scaleTapX2 =  PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f);
        final PropertyValuesHolder scaleTapY2 =  PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f);
        final ObjectAnimator tapAnimation2 = ObjectAnimator
                .ofPropertyValuesHolder(tapGestureView, tapAlpha2, scaleTapX2, scaleTapY2);
        tapAnimation2.setDuration(200L);
        animList.add(tapAnimation2);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animList);
        animSet.start();


    }

    /**
     * The image starts at 800 ms, just as the tap marker peaks, and grows from 0.1 to 1.2 while
     * fading in over 200 ms. It then settles from 1.2 to 1.0 over 300 ms and finishes at 1300 ms.
     * The second animator leaves alpha untouched, so the image stays opaque.
     */
    private void questionTapAnimation() {
        final List<Animator> animList = new ArrayList<>();

        final PropertyValuesHolder appleImageViewAlpha =  PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        final PropertyValuesHolder scaleAppleImageViewX =  PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.2f);
        final PropertyValuesHolder scaleAppleImageViewY =  PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.2f);
        final ObjectAnimator tapImageAnimation = ObjectAnimator
                .ofPropertyValuesHolder(tapImageView, appleImageViewAlpha, scaleAppleImageViewX, scaleAppleImageViewY);

        tapImageAnimation.setStartDelay(800L);
        tapImageAnimation.setDuration(200L);
        animList.add(tapImageAnimation);

        final PropertyValuesHolder scaleAppleImageViewX2 =  PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f);
        final PropertyValuesHolder scaleAppleImageViewY2 =  PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f);
        final ObjectAnimator tapImageAnimation2 = ObjectAnimator
                .ofPropertyValuesHolder(tapImageView, scaleAppleImageViewX2, scaleAppleImageViewY2);
        tapImageAnimation2.setDuration(300L);

        animList.add(tapImageAnimation2);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animList);
        animSet.start();
        // When the set ends at 1300 ms, three fades begin together, and only the answer fade
        // carries the chain forward.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideTapImageView();
                hideQuestionMarkText();
                displayAnswerText();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * All three fades share a 200 ms delay and a 300 ms duration. The image and question mark
     * therefore fade out exactly while the answer fades in, from 1500 to 1800 ms after
     * startAnimation.
     */
    final void hideTapImageView() {
        final ObjectAnimator tapImageFadeOutAnimator = ObjectAnimator.ofFloat(tapImageView, "alpha", 1.0f, 0.0f);
        tapImageFadeOutAnimator.setStartDelay(200L);
        tapImageFadeOutAnimator.setDuration(300L);
        tapImageFadeOutAnimator.start();
    }

    final void hideQuestionMarkText() {
        final ObjectAnimator tapImageFadeOutAnimator = ObjectAnimator.ofFloat(questionMarkText, "alpha", 1.0f, 0.0f);
        tapImageFadeOutAnimator.setStartDelay(200L);
        tapImageFadeOutAnimator.setDuration(300L);
        tapImageFadeOutAnimator.start();
    }

    final void displayAnswerText() {
        final ObjectAnimator answerFadeInAnimator = ObjectAnimator.ofFloat(answerText, "alpha", 0.0f, 1.0f);
        answerFadeInAnimator.setStartDelay(200L);
        answerFadeInAnimator.setDuration(300L);
        answerFadeInAnimator.start();

        // The swipe stage follows the answer fade only, so it begins at 1800 ms.
        answerFadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swipeGestureAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * The swipe marker waits 1000 ms, fades in to 0.7 over 100 ms, and then slides 500 pixels left
     * over 300 ms. The set ends 1400 ms after this stage starts, about 3200 ms after
     * startAnimation.
     */
    final void swipeGestureAnimation() {
        final List<Animator> animList = new ArrayList<>();

        final ObjectAnimator swipeGestureViewFadeInAnimation = ObjectAnimator.ofFloat(swipeGestureView, "alpha", 0.0f, 0.7f);
        swipeGestureViewFadeInAnimation.setStartDelay(1000L);
        swipeGestureViewFadeInAnimation.setDuration(100L);
        animList.add(swipeGestureViewFadeInAnimation);

        final ObjectAnimator swipeAnim = ObjectAnimator.ofFloat(swipeGestureView, "translationX", 0.0f, -500.0f);
        swipeAnim.setDuration(300L);
        animList.add(swipeAnim);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animList);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveNextView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only notifies the callback when one is set.
     */
    final void moveNextView() {
        if (mAnimationFragmentCallBack != null) {
            mAnimationFragmentCallBack.onAnimationEnd();
        }
    }
}
