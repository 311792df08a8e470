/*
 * Runs the fifth tutorial page: a face image and a series of bubbles grow in from zero scale on a
 * staggered schedule, then an info view, title and info text fade in, and a second later the
 * owner's callback is invoked. onCreateView binds the views, applies fonts and collapses the face,
 * bubbles and bubble text to scale 0 so they stay hidden until startAnimation grows them. Each
 * stage after the bubbles is started from the previous animator's end listener, and the last step
 * goes through a Handler delay to the nextViewFunc runnable. With no button on this page, the
 * callback fires without user input.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 *  TutorialAnimationFragment5: チュートリアルアニメーション5ページ
 */

public class TutorialAnimationFragment5 extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private Typeface fontRegular;
    private Typeface fontMedium;
    private GZSmartImageView monkeyFaceImageView;
    private GZSmartImageView smallBubble;
    private GZSmartImageView middleBubble;
    private GZSmartImageView bigBubble;
    private GZSmartImageView mainBubble;
    private TextView bubbleText;
    private GZSmartImageView infoView;
    private TextView titleText;
    private TextView infoText;
    /**
     * Assigned only by newInstance, not through the arguments, so it is null on an instance built
     * through the empty constructor, in which case nextViewFunc does nothing.
     */
    TutorialAnimationFragmentCallBack mAnimationFragmentCallback;

    public static TutorialAnimationFragment5 newInstance(int sectionNumber,TutorialAnimationFragmentCallBack animationFragmentCallback) {
        TutorialAnimationFragment5 fragment = new TutorialAnimationFragment5();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallback = animationFragmentCallback;
        return fragment;
    }

    public TutorialAnimationFragment5() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_5, container, false);
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");

        monkeyFaceImageView = (GZSmartImageView) rootView.findViewById(R.id.tutorial_5_monkey_face);
        // Scale 0 on both axes hides the view while keeping its layout space; the matching
        // animators in startAnimation grow each one from 0 to 1.
        monkeyFaceImageView.setScaleX(0);
        monkeyFaceImageView.setScaleY(0);
        infoView =  (GZSmartImageView) rootView.findViewById(R.id.tutorial_info_view);
        smallBubble = (GZSmartImageView) rootView.findViewById(R.id.bubble_small);
        smallBubble.setScaleX(0);
        smallBubble.setScaleY(0);
        middleBubble = (GZSmartImageView) rootView.findViewById(R.id.bubble_middle);
        middleBubble.setScaleX(0);
        middleBubble.setScaleY(0);
        bigBubble = (GZSmartImageView) rootView.findViewById(R.id.bubble_big);
        bigBubble.setScaleX(0);
        bigBubble.setScaleY(0);
        mainBubble = (GZSmartImageView) rootView.findViewById(R.id.bubble_main);
        mainBubble.setScaleX(0);
        mainBubble.setScaleY(0);
        bubbleText = (TextView) rootView.findViewById(R.id.bubble_text);
        bubbleText.setTypeface(fontRegular);
        bubbleText.setScaleX(0);
        bubbleText.setScaleY(0);
        titleText = (TextView) rootView.findViewById(R.id.tutorial_5_title_text);
        titleText.setTypeface(fontMedium);
        infoText = (TextView) rootView.findViewById(R.id.tutorial_5_info_text);
        infoText.setTypeface(fontMedium);

        return rootView;
    }

    /**
     * All five display methods start in the same frame and their start delays create the staggered
     * sequence, so the order of these calls does not change the timing. Must run after
     * onCreateView, which binds the views used here.
     */
    public void startAnimation(){
        displayMonkeyFace();
        displaySmallBubble();
        displayMiddleBubble();
        displayBigBubble();
        displayMainBubble();
    }


    /**
     *  display monkey face
     */
    private void displayMonkeyFace() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(monkeyFaceImageView, pvhX,pvhY);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // The title and info text are tilted to -7 degrees (counter-clockwise) with no duration
        // set, so the animator's default length of 300 ms applies; they are rotated here, before
        // displayInfoView fades them in.
        ObjectAnimator objectTitleAnimator = ObjectAnimator.ofFloat(titleText, "rotation", 0,-7);
        objectTitleAnimator.start();
        ObjectAnimator objectInfoAnimator = ObjectAnimator.ofFloat(infoText, "rotation", 0,-7);
        objectInfoAnimator.start();
    }

    /**
     *  display small bubble
     */
    private void displaySmallBubble() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(smallBubble, pvhX,pvhY);
        // The bubbles start 200 ms apart (150, 350, 550, 750 ms) and each grows for 500 ms, so the
        // small bubble is full at 650 ms and the main bubble at 1250 ms, giving a rising chain
        // from small to large.
        objectAnimator.setStartDelay(150);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     *  display middle bubble
     */
    private void displayMiddleBubble() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(middleBubble, pvhX,pvhY);
        objectAnimator.setStartDelay(350);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     *  display big bubble
     */
    private void displayBigBubble() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(bigBubble, pvhX,pvhY);
        objectAnimator.setStartDelay(550);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     *  display main bubble
     */
    private void displayMainBubble() {
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mainBubble, pvhX1,pvhY1);
        objectAnimator.setStartDelay(750);
        objectAnimator.setDuration(500);
        objectAnimator.start();

        PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
        PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
        ObjectAnimator objectTextAnimator = ObjectAnimator.ofPropertyValuesHolder(bubbleText, pvhX2,pvhY2);
        // The text starts 50 ms after the main bubble and ends at 1300 ms, slightly after it; this
        // animator's end, not the bubble's, drives the next stage, and Android also calls that end
        // after a cancel.
        objectTextAnimator.setStartDelay(800);
        objectTextAnimator.setDuration(500);
        objectTextAnimator.start();
        objectTextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                displayInfoView();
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
     *  display info view
     */
    final void displayInfoView(){
        ObjectAnimator infoAnimator = ObjectAnimator.ofFloat(infoView, "alpha", 0,1.0f);
        // All three fades share a 1000 ms delay and a 500 ms length, so with the handoff at 1300
        // ms they run from 2300 ms to 2800 ms after startAnimation.
        infoAnimator.setStartDelay(1000);
        infoAnimator.setDuration(500);
        infoAnimator.start();


        ObjectAnimator objectTitleAnimator = ObjectAnimator.ofFloat(titleText, "alpha", 0,1.0f);
        objectTitleAnimator.setStartDelay(1000);
        objectTitleAnimator.setDuration(500);
        objectTitleAnimator.start();
        ObjectAnimator objectInfoAnimator = ObjectAnimator.ofFloat(infoText, "alpha", 0,1.0f);
        objectInfoAnimator.setStartDelay(1000);
        objectInfoAnimator.setDuration(500);
        objectInfoAnimator.start();
        // Only the info text animator has the listener; since the three fades have identical
        // timing, its end marks all three as finished.
        objectInfoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A new Handler binds to the looper of the thread running this listener and posts
                // nextViewFunc 1000 ms later, about 3800 ms after startAnimation.
                Handler handler = new Handler();
                handler.postDelayed(nextViewFunc, 1000);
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
     *  next view function
     */
    final Runnable nextViewFunc = new Runnable(){
        // Runs on the Handler's thread after the delay; the null check skips the hand-off when no
        // callback was supplied.
        public void run(){
            if(mAnimationFragmentCallback != null){
                mAnimationFragmentCallback.onAnimationEnd();
            }
        }
    };
}
