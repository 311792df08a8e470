/*
 * Plays a timed tutorial sequence: a tap ripple marks a choice, then a bar image and replacement
 * answer text fade in, a correctness image pops in, and an explanation title, the explanation and
 * a next button appear in turn. startAnimation starts only the ripple, and each later step is
 * launched from the end listener of the one before it. All steps share the view fields found in
 * onCreateView, so that must have run first. The next button starts disabled, is enabled only by
 * the last step, and reports back through the callback when pressed.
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
 * タップジェスチャーの後、答えの変更・正解画像・説明・次へボタンを
 * 順に表示するチュートリアル画面
 */
public class TutorialAnimationFragment3 extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private Typeface fontRegular;
    private Typeface fontMedium;
    private GZSmartImageView greenBarImage;
    /**
     * The question and option texts down to grapeText only receive the regular font; no animation
     * in this class touches them.
     */
    private TextView appleQuestionText;
    private TextView strawberryText;
    private TextView appleAnswerText;
    private TextView melonText;
    private TextView grapeText;
    private View tapGestureView;
    /**
     * Popped in by displayCorrectBoltImage once the replacement answer text is shown.
     */
    private GZSmartImageView correctBoltImage;
    private TextView afterAnimationAppleText;
    private TextView infoTitleTextView;
    private TextView infoTextView;
    private Button nextButton;

    /**
     * Assigned directly by newInstance, not via the arguments Bundle, so it may be null; the click
     * handler checks for that before calling.
     */
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TutorialAnimationFragment3 newInstance(int sectionNumber, TutorialAnimationFragmentCallBack mAnimationFragmentCallBack) {
        TutorialAnimationFragment3 fragment = new TutorialAnimationFragment3();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = mAnimationFragmentCallBack;
        return fragment;
    }

    public TutorialAnimationFragment3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tutorial_animation3, container, false);

        //フォントを取得
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
        // Both fonts are loaded on each onCreateView. fontMedium styles only the next button, and
        // fontRegular styles every text view.
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");

        greenBarImage = (GZSmartImageView) rootView.findViewById(R.id.green_bar);
        correctBoltImage = (GZSmartImageView) rootView.findViewById(R.id.correct_bolt_image);

        appleQuestionText = (TextView) rootView.findViewById(R.id.apple_question_text);
        appleQuestionText.setTypeface(fontRegular);
        strawberryText = (TextView) rootView.findViewById(R.id.strawberry_text);
        strawberryText.setTypeface(fontRegular);
        appleAnswerText = (TextView) rootView.findViewById(R.id.apple_answer_text);
        appleAnswerText.setTypeface(fontRegular);
        melonText = (TextView) rootView.findViewById(R.id.melon_text);
        melonText.setTypeface(fontRegular);
        grapeText = (TextView) rootView.findViewById(R.id.grape_text);
        grapeText.setTypeface(fontRegular);

        tapGestureView = rootView.findViewById(R.id.tap_gesture_view);

        afterAnimationAppleText = (TextView) rootView.findViewById(R.id.after_animation_apple_text);
        afterAnimationAppleText.setTypeface(fontRegular);

        infoTitleTextView = (TextView) rootView.findViewById(R.id.info_title_text);
        infoTitleTextView.setTypeface(fontRegular);
        infoTextView = (TextView) rootView.findViewById(R.id.info_text);
        infoTextView.setTypeface(fontRegular);

        nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButton.setTypeface(fontMedium);
        // Stays disabled until displayNextButton runs at the end of the chain, so the callback
        // cannot be reached through this button mid-animation.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the call when no callback was supplied, for example after the no-argument
                // constructor.
                if (mAnimationFragmentCallBack != null) {
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }
        });

        return rootView;
    }

    /**
     * Needs onCreateView to have run, since every animator in the chain targets the view fields.
     */
    public void startAnimation() {
        //タップジェスチャーのアニメーションを開始
        tapGestureAnimation();
    }

    /**
     * タップ時に波紋を表示して消すアニメーション
     */
    private void tapGestureAnimation() {
        List<Animator> animatorList = new ArrayList<>();

        // The ripple fades to 0.8 and grows to 1.2x in 100 ms after a 700 ms wait, then the hide
        // step reverses both over 200 ms. Played in sequence, the ripple ends at 1000 ms.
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
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
        // Added after start(), yet it still gets the end event, because the 700 ms delay keeps the
        // set running. Android also calls onAnimationEnd after a cancel, so the following steps
        // start even if the set is cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // The bar and the replacement text both fade in over 200 ms from the same moment, 1000
            // to 1200 ms. Only the text's end listener continues the chain; because the durations
            // match, the next step begins as both finish.
            @Override
            public void onAnimationEnd(Animator animator) {
                //画像を表示するアニメーションを開始
                displayGreenBarImage();

                //答えを変更するアニメーションを開始
                displayAfterAnimationAppleText();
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
     * GreenBar画像を表示
     */
    final void displayGreenBarImage() {
        // Has no listener, so nothing waits on it; it stays in step because
        // displayAfterAnimationAppleText has the same 200 ms duration.
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(greenBarImage, "alpha", 0f, 1f);
        animatorOpen.setDuration(200);
        animatorOpen.start();
    }

    /**
     * 文字を変更
     */
    final void displayAfterAnimationAppleText() {
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(afterAnimationAppleText, "alpha", 0f, 1f);
        animatorOpen.setDuration(200);
        animatorOpen.start();
        // The end of this fade, not the green bar's, starts the correctness image.
        animatorOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //CorrectBolt画像を表示するアニメーションを開始
                displayCorrectBoltImage();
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
     * CorrectBolt画像を表示
     */
    final void displayCorrectBoltImage() {
        List<Animator> animatorList = new ArrayList<>();

        // Scales from 0.1 past full size to 1.2, then animatorBack settles it to 1.0 in 300 ms.
        // With no start delay, the pop runs from 1200 to 1700 ms.
        PropertyValuesHolder pvhAlphaOpen = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvhScaleOpenX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.2f);
        PropertyValuesHolder pvhScaleOpenY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.2f);
        ObjectAnimator animatorOpen = ObjectAnimator.ofPropertyValuesHolder(correctBoltImage, pvhAlphaOpen, pvhScaleOpenX, pvhScaleOpenY);
        animatorOpen.setDuration(200);
        animatorList.add(animatorOpen);

        PropertyValuesHolder pvhScaleBackX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
        PropertyValuesHolder pvhScaleBackY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        ObjectAnimator animatorBack = ObjectAnimator.ofPropertyValuesHolder(correctBoltImage, pvhScaleBackX, pvhScaleBackY);
        animatorBack.setDuration(300);
        animatorList.add(animatorBack);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
        // Fires only after both the pop and the settle finish, since the two are played in
        // sequence.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //infoTitleTextを表示するアニメーションを開始
                displayInfoTitle();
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
     * InfoTitleを表示
     */
    final void displayInfoTitle() {
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(infoTitleTextView, "alpha", 0f, 1f);
        // Waits 100 ms after the pop settles, then fades for 500 ms, so the title is fully shown
        // at 2300 ms.
        animatorOpen.setStartDelay(100);
        animatorOpen.setDuration(500);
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
        // Stops at 0.8 alpha instead of 1, leaving the explanation slightly transparent. It fades
        // from 2300 to 2800 ms.
        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(infoTextView, "alpha", 0f, 0.8f);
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
        // Enabled as the 300 ms fade begins, around 2800 ms, so the button accepts taps while
        // still fading in to 0.8 alpha.
        nextButton.setEnabled(true);

        ObjectAnimator animatorOpen = ObjectAnimator.ofFloat(nextButton, "alpha", 0f, 0.8f);
        animatorOpen.setDuration(300);
        animatorOpen.start();
    }
}
