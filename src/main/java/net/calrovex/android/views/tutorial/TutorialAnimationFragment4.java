/*
 * Runs the fourth tutorial page's intro: six icons fly in together, then the main text, sub text
 * and next button fade in one after another, each step started by the previous step's end
 * listener. onCreateView must run first, since it binds every view field that startAnimation and
 * the chained display methods use, applies the fonts and swaps four icon images by locale. The
 * next button stays disabled until the chain reaches displayNextButton, so the owner's callback
 * can only be fired by a click after the whole sequence has played.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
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

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 *  TutorialAnimationFragment4: チュートリアルアニメーション4ページ
 */

public class TutorialAnimationFragment4 extends Fragment {
    /**
     * Key under which newInstance stores the page number in the fragment's argument bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private Typeface fontRegular;
    private Typeface fontMedium;
    private GZSmartImageView bokiIconImage;
    private GZSmartImageView bokiBackIconImage;
    private GZSmartImageView nihonshiIconImage;
    private GZSmartImageView nihonshiBackIconImage;
    private GZSmartImageView eikenIconImage;
    private GZSmartImageView toeicIconImage;
    private TextView mainText;
    private TextView subText;
    private Button nextButton;
    /**
     * Assigned only by newInstance and not kept in the arguments, so an instance made through the
     * empty constructor, as when the system recreates the fragment, has it null and the next
     * button then does nothing.
     */
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;

    /**
     * Puts the page number into the arguments bundle but assigns the callback straight to the
     * field, so the callback lives only as long as this object.
     */
    public static TutorialAnimationFragment4 newInstance(int sectionNumber, TutorialAnimationFragmentCallBack animationFragmentCallBack) {
        TutorialAnimationFragment4 fragment = new TutorialAnimationFragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = animationFragmentCallBack;
        return fragment;
    }

    public TutorialAnimationFragment4() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_4, container, false);
        // Both typefaces are loaded from the app's assets on every view creation; getActivity() is
        // used directly, so this relies on the fragment being attached when its view is built.
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");

        bokiIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_boki_icon);
        bokiBackIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_boki_back_icon);
        nihonshiIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_nihonshi_icon);
        nihonshiBackIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_nihonshi_back_icon);
        eikenIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_eiken_icon);
        toeicIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_4_toeic_icon);

        // Any default locale other than exactly ja_JP (Locale.JAPAN) or ja (Locale.JAPANESE) takes
        // the branch, so ja_US and en_US both get the four replacement images, while the two back
        // icons keep their layout images in every locale.
        Locale locale = Locale.getDefault();
        if(!locale.equals(Locale.JAPAN) && !locale.equals(Locale.JAPANESE)){
            nihonshiIconImage.setImageResource(R.drawable.tutorial_4_jlptn5_icon);
            toeicIconImage.setImageResource(R.drawable.tutorial_4_toeicl4_5_back_icon);
            eikenIconImage.setImageResource(R.drawable.tutorial_4_eiken3_icon);
            bokiIconImage.setImageResource(R.drawable.tutorial_4_bokin2_icon);
        }

        mainText = (TextView) rootView.findViewById(R.id.tutorial_4_main_text);
        mainText.setTypeface(fontRegular);
        subText = (TextView) rootView.findViewById(R.id.tutorial_4_sub_text);
        subText.setTypeface(fontRegular);

        nextButton = (Button) rootView.findViewById(R.id.tutorial_4_next_button);
        nextButton.setTypeface(fontMedium);
        // Disabled here and enabled only in displayNextButton, so a tap during the animations
        // cannot fire the callback early.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the click a no-op when no callback was supplied through
                // newInstance.
                if (mAnimationFragmentCallBack != null) {
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }
        });
        return rootView;
    }

    /**
     * Starts all six icon animations in the same frame; they share a 1000 ms duration and no
     * delay, so they finish together, and only the toeic animation carries the listener that
     * continues the sequence. Calling this before onCreateView leaves the icon fields null and
     * fails.
     */
    public void startAnimation(){
        moveBokiIconImageAnimation();
        moveBokiBackIconImageAnimation();
        moveNihonshiIconImageAnimation();
        moveNihonshiBackIconImageAnimation();
        moveEikenIconImageAnimation();
        moveToeicIconImageAnimation();
    }

    /**
     * move boki icon image animation
     */
    private void moveBokiIconImageAnimation(){
        // Each icon animator takes alpha from 0 to 1 and translation and rotation from 0 to fixed
        // targets, so the icon ends offset from its layout position; here 64 px right, 85 px up
        // and turned 16 degrees clockwise.
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, 64);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -85);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, 16);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(bokiIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * move boki icon back image animation
     */
    private void moveBokiBackIconImageAnimation(){
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        // The back icon uses slightly different targets (68, -81, 18 degrees) than the front icon,
        // so the two end a few pixels apart with a 2 degree difference in tilt.
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, 68);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -81);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, 18);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(bokiBackIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * move nihonshi icon image animation
     */
    private void moveNihonshiIconImageAnimation(){
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        // Negative X and rotation mirror the boki pair: this icon moves up and to the left and
        // tilts counter-clockwise.
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, -70);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -83);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, -16);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(nihonshiIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * move nihonshi icon back image animation
     */
    private void moveNihonshiBackIconImageAnimation(){
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, -73);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -79);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, -18);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(nihonshiBackIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * move eiken  icon image animation
     */
    private void moveEikenIconImageAnimation(){
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, 22);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -83);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, 5);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(eikenIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * move toeic  icon image animation
     */
    private void moveToeicIconImageAnimation(){
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationX", 0, -30);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -80);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat("rotation", 0, -4);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(toeicIconImage, pvhA,pvhTX,pvhTY,pvhR);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        // The listener is attached after start(), yet it still catches the end because the 1000 ms
        // run finishes on a later frame; that end hands off to displayMainText about 1000 ms after
        // startAnimation.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the text chain continues
                // even if the icon animation is cancelled.
                displayMainText();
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
     *  display main text
     */
    final void displayMainText() {
        // Timeline from startAnimation: the icons end at 1000 ms, the 500 ms start delay holds the
        // main text until 1500 ms, and it is fully opaque at 2000 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mainText, "alpha", 0,1.0f);
        objectAnimator.setStartDelay(500);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                displaySubText();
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
     *  display sub text
     */
    final void displaySubText() {
        // The sub text fades only to 0.8 alpha, running from 2000 ms to 2500 ms in the same
        // timeline, and its end starts the button step.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subText, "alpha", 0,0.8f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                displayNextButton();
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
     *  display next button
     */
    final void displayNextButton() {
        // Enabled before its fade begins, so the button accepts taps from 2500 ms even while still
        // nearly transparent; it reaches 0.8 alpha at 2800 ms.
        nextButton.setEnabled(true);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(nextButton, "alpha", 0,0.8f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}
