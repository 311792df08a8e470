/*
 * Plays a timed intro animation for one tutorial page. The main text fades in, then the sub text,
 * then a title and icon slide in, then three ranked image groups pop up with bars growing upward,
 * and finally a Next button appears. onCreateView inflates the layout, applies three asset fonts
 * and puts the views in their start state: images scaled to zero, bar heights set to zero and the
 * button disabled. startAnimation must run after that, because every step reads the view fields
 * and rootView. Each stage starts the next from its end listener, and pressing Next reports to the
 * callback given to newInstance.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZSmartImageView;

public class TutorialAnimationFragment8 extends Fragment {

    /**
     * Set directly by newInstance rather than stored in the arguments Bundle, so an instance built
     * through the empty constructor has it null; the Next click handler checks for that.
     */
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Inflated view kept for the fragment's life; dpToPx and the bar update listeners read
     * resources and look up views through it, so they only work after onCreateView.
     */
    View rootView;
    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static TutorialAnimationFragment8 newInstance(
            int sectionNumber, TutorialAnimationFragmentCallBack callBack) {

        TutorialAnimationFragment8 fragment = new TutorialAnimationFragment8();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        // Assigned after setArguments on the same new instance; nothing else in this class sets
        // the callback.
        fragment.mAnimationFragmentCallBack = callBack;
        return fragment;
    }

    public TutorialAnimationFragment8() {
    }

    /**
     * Loaded from assets on each onCreateView call; regular goes to body text, medium to rankings
     * and the button, bold to the number text.
     */
    private Typeface fontRegular;
    private Typeface fontMedium;
    private Typeface fontBold;

    private TextView numberText;
    private TextView mainText;
    private TextView subText;

    private TextView testTitleTextView;
    private GZSmartImageView testIconImage;

    /**
     * The three groups share one structure (image, border, bar graph, ranking text, percent text)
     * and are animated by three near-identical methods that differ only in their views, start
     * delays and bar height.
     */
    private GZSmartImageView mainMonkeyImage;
    private View mainMonkeyBorder;
    private GZSmartImageView mainMonkeyGraph;
    private TextView mainMonkeyRanking;
    private TextView mainMonkeyPercent;

    private GZSmartImageView secondMonkeyImage;
    private View secondMonkeyBorder;
    private GZSmartImageView secondMonkeyGraph;
    private TextView secondMonkeyRanking;
    private TextView secondMonkeyPercent;

    private GZSmartImageView thirdMonkeyImage;
    private View thirdMonkeyBorder;
    private GZSmartImageView thirdMonkeyGraph;
    private TextView thirdMonkeyRanking;
    private TextView thirdMonkeyPercent;

    /**
     * Disabled in onCreateView so it cannot be pressed before the final stage; displayNextButton
     * enables it.
     */
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment host adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.tutorial_animation_item_8, container, false);

        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-bold.ttf");

        testTitleTextView = (TextView) rootView.findViewById(R.id.tutorial_animation_test_title_textview);
        testTitleTextView.setTypeface(fontRegular);

        numberText = (TextView) rootView.findViewById(R.id.tutorial_animation_text_number);
        numberText.setTypeface(fontBold);

        mainText = (TextView) rootView.findViewById(R.id.tutorial_animation_text_main);
        mainText.setTypeface(fontRegular);
        subText = (TextView) rootView.findViewById(R.id.tutorial_animation_text_sub);
        subText.setTypeface(fontRegular);

        mainMonkeyRanking = (TextView) rootView.findViewById(R.id.tutorial_animation_main_monkey_ranking_textview);
        mainMonkeyRanking.setTypeface(fontMedium);
        mainMonkeyPercent = (TextView) rootView.findViewById(R.id.tutorial_animation_main_monkey_percent_textview);
        mainMonkeyPercent.setTypeface(fontRegular);

        secondMonkeyRanking = (TextView) rootView.findViewById(R.id.tutorial_animation_second_monkey_ranking_textview);
        secondMonkeyRanking.setTypeface(fontMedium);
        secondMonkeyPercent = (TextView) rootView.findViewById(R.id.tutorial_animation_second_monkey_percent_textview);
        secondMonkeyPercent.setTypeface(fontRegular);

        thirdMonkeyRanking = (TextView) rootView.findViewById(R.id.tutorial_animation_third_monkey_ranking_textview);
        thirdMonkeyRanking.setTypeface(fontMedium);
        thirdMonkeyPercent = (TextView) rootView.findViewById(R.id.tutorial_animation_third_monkey_percent_textview);
        thirdMonkeyPercent.setTypeface(fontRegular);

        testIconImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_test_icon_image);

        mainMonkeyImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_main_monkey_image);
        // Zero scale hides each image until its display method scales it back to 1.
        mainMonkeyImage.setScaleX(0.0f);
        mainMonkeyImage.setScaleY(0.0f);
        secondMonkeyImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_second_monkey_image);
        secondMonkeyImage.setScaleX(0.0f);
        secondMonkeyImage.setScaleY(0.0f);
        thirdMonkeyImage = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_third_monkey_image);
        thirdMonkeyImage.setScaleX(0.0f);
        thirdMonkeyImage.setScaleY(0.0f);

        mainMonkeyGraph = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_main_monkey_graph);
        // A zero layout height hides each bar; the update listeners later grow it by moving the
        // top edge up while the bottom stays fixed.
        ViewGroup.LayoutParams mainMonkeyGraphParameters = mainMonkeyGraph.getLayoutParams();
        mainMonkeyGraphParameters.height = 0;
        mainMonkeyGraph.setLayoutParams(mainMonkeyGraphParameters);

        secondMonkeyGraph = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_second_monkey_graph);
        ViewGroup.LayoutParams secondMonkeyGraphParameters = secondMonkeyGraph.getLayoutParams();
        secondMonkeyGraphParameters.height = 0;
        secondMonkeyGraph.setLayoutParams(secondMonkeyGraphParameters);

        thirdMonkeyGraph = (GZSmartImageView) rootView.findViewById(R.id.tutorial_animation_third_monkey_graph);
        ViewGroup.LayoutParams thirdMonkeyGraphParameters = thirdMonkeyGraph.getLayoutParams();
        thirdMonkeyGraphParameters.height = 0;
        thirdMonkeyGraph.setLayoutParams(thirdMonkeyGraphParameters);

        mainMonkeyBorder = rootView.findViewById(R.id.tutorial_animation_main_monkey_border);
        secondMonkeyBorder = rootView.findViewById(R.id.tutorial_animation_second_monkey_border);
        thirdMonkeyBorder = rootView.findViewById(R.id.tutorial_animation_third_monkey_border);

        nextButton = (Button) rootView.findViewById(R.id.tutorial_animation_next_button);
        // Stays disabled until displayNextButton runs at the end of the chain.
        nextButton.setEnabled(false);
        nextButton.setTypeface(fontMedium);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback can be null when the fragment was not built through newInstance, so
                // the click is then ignored.
                if (mAnimationFragmentCallBack != null) {
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }
        });


        return rootView;
    }

    /**
     * Public entry point that starts the chain: main text, then sub text, then title and icon,
     * then the three groups and the button.
     */
    public void startAnimation() {
        displayMainTextAnimation();
    }

    private void displayMainTextAnimation() {
        // Fades from 0 to fully opaque whatever alpha the view had before, after a 500 ms delay,
        // over 500 ms, so the first text shows one second after the call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mainText, "alpha", 0, 1);
        animator.setStartDelay(500);
        animator.setDuration(500);
        animator.start();

        // Registered right after start(); the end callback still fires, because the animation
        // first runs on a later frame.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the next stage once this fade finishes; a canceled animation also reports
                // end, so the chain continues in that case too.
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

    final void displaySubText() {
        // Stops at 0.8 alpha, so the sub text stays a little translucent compared with the main
        // text.
        ObjectAnimator animator = ObjectAnimator.ofFloat(subText, "alpha", 0, 0.8f);
        animator.setDuration(500);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs the title and icon stage only after the sub text fade ends.
                moveTestIconImage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    final void moveTestIconImage() {
        PropertyValuesHolder titleHolderX;
        final int titleToX = 0;
        // Slides the title from 50 pixels left of its laid-out spot back to offset 0 while fading
        // it in; the value is in pixels, not dp.
        titleHolderX = PropertyValuesHolder.ofFloat("translationX", -50, titleToX);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(testTitleTextView, titleHolderX, alphaHolder);
        animator.setDuration(500);
        animator.start();

        // The icon moves the same way and in step with the title; only this animator gets the end
        // listener that drives the next stage.
        PropertyValuesHolder imageHolderX = PropertyValuesHolder.ofFloat("translationX", -50, 0);
        PropertyValuesHolder imageAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator imageAnimator = ObjectAnimator.ofPropertyValuesHolder(testIconImage, imageHolderX, imageAlphaHolder);
        imageAnimator.setDuration(500);
        imageAnimator.start();

        imageAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // All four start in the same frame; the staggering comes only from their start
                // delays: third group at 0 ms (bar at 200), second at 200, main at 400, and the
                // button fade at 800.
                displayThirdMonkey();
                displaySecondMonkey();
                displayMainMainMonkey();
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
     * Converts dp to pixels with the screen's horizontal physical dpi over the 160 dpi baseline,
     * rounded; for example, with an xdpi of 320, 40 dp gives round(40 * 2.0) = 80 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    final void displayThirdMonkey() {

        //画像のアニメーション
        PropertyValuesHolder scaleXHolder
                = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaleYHolder
                = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator animatorImage
                = ObjectAnimator.ofPropertyValuesHolder(thirdMonkeyImage, scaleXHolder, scaleYHolder);

        animatorImage.setDuration(500);
        animatorImage.start();

        //ランキング
        ObjectAnimator animatorRanking
                = ObjectAnimator.ofFloat(thirdMonkeyRanking, "alpha", 0.0f, 1.0f);
        animatorRanking.setDuration(500);
        animatorRanking.start();

        //％
        ObjectAnimator animatorPercent
                = ObjectAnimator.ofFloat(thirdMonkeyPercent, "alpha", 0.0f, 1.0f);
        animatorPercent.setDuration(500);
        animatorPercent.start();

        //ボーダー
        ObjectAnimator animatorBorder
                = ObjectAnimator.ofFloat(thirdMonkeyBorder, "alpha", 0.0f, 1.0f);
        animatorBorder.setDuration(500);
        animatorBorder.start();

        //グラフ
        final int graphToHeight
                = 40;

        // Target top edge sits 40 dp above the current top, so the bar ends 40 dp tall; this reads
        // getTop after layout, so it needs the view already laid out.
        final int graphToTop
                = thirdMonkeyGraph.getTop() - dpToPx(graphToHeight);
        // The name "top" is only a key read back through getAnimatedValue; since this is a plain
        // ValueAnimator, it sets no property on any view by itself.
        PropertyValuesHolder graphHolderY = PropertyValuesHolder.ofInt("top", thirdMonkeyGraph.getTop(), graphToTop);

        ValueAnimator graphAnimator = ValueAnimator.ofPropertyValuesHolder(graphHolderY);
        graphAnimator.setDuration(500);
        graphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Looks the bar up again through rootView on each frame instead of using the
                // field; both point to the same view id.
                GZSmartImageView targetGraph = (GZSmartImageView)  rootView.findViewById(R.id.tutorial_animation_third_monkey_graph);

                // getAnimatedValue returns an Integer here because the holder was built with
                // ofInt, so the cast unboxes it.
                int animationValue = (int) animation.getAnimatedValue("top");
                targetGraph.setTop(animationValue);

                ViewGroup.LayoutParams params = targetGraph.getLayoutParams();
                // The new height is bottom minus the animated top; for example, with top and
                // bottom both 500 and an 80 px rise, halfway gives top 460 and height 40. Writing
                // it to the layout params keeps that height when the parent lays out again.
                params.height = targetGraph.getBottom() - animationValue;
                targetGraph.setLayoutParams(params);
            }
        });

        // The bar starts 200 ms after this group's image, ranking, percent and border, which have
        // no delay.
        graphAnimator.setStartDelay(200);
        graphAnimator.start();
    }

    final void displaySecondMonkey() {

        //画像のアニメーション
        PropertyValuesHolder scaleXHolder
                = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaleYHolder
                = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator animatorImage
                = ObjectAnimator.ofPropertyValuesHolder(secondMonkeyImage, scaleXHolder, scaleYHolder);

        // Every part of the second group waits 200 ms, matching the third group's bar delay, so
        // the groups appear in turn.
        animatorImage.setStartDelay(200);
        animatorImage.setDuration(500);
        animatorImage.start();

        //ランキング
        ObjectAnimator animatorRanking
                = ObjectAnimator.ofFloat(secondMonkeyRanking, "alpha", 0.0f, 1.0f);
        animatorRanking.setStartDelay(200);
        animatorRanking.setDuration(500);
        animatorRanking.start();

        //％
        ObjectAnimator animatorPercent
                = ObjectAnimator.ofFloat(secondMonkeyPercent, "alpha", 0.0f, 1.0f);
        animatorPercent.setStartDelay(200);
        animatorPercent.setDuration(500);
        animatorPercent.start();

        //ボーダー
        ObjectAnimator animatorBorder
                = ObjectAnimator.ofFloat(secondMonkeyBorder, "alpha", 0.0f, 1.0f);
        animatorBorder.setStartDelay(200);
        animatorBorder.setDuration(500);
        animatorBorder.start();

        //グラフ
        final int graphToHeight
                = 40;

        // Same 40 dp rise as the third group's bar; only the main group uses a different height.
        final int graphToTop
                = secondMonkeyGraph.getTop() - dpToPx(graphToHeight);
        PropertyValuesHolder graphHolderY = PropertyValuesHolder.ofInt("top", secondMonkeyGraph.getTop(), graphToTop);

        ValueAnimator graphAnimator = ValueAnimator.ofPropertyValuesHolder(graphHolderY);
        graphAnimator.setDuration(500);
        graphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                GZSmartImageView targetGraph = (GZSmartImageView)  rootView.findViewById(R.id.tutorial_animation_second_monkey_graph);

                int animationValue = (int) animation.getAnimatedValue("top");
                targetGraph.setTop(animationValue);

                ViewGroup.LayoutParams params = targetGraph.getLayoutParams();
                params.height = targetGraph.getBottom() - animationValue;
                targetGraph.setLayoutParams(params);
            }
        });

        graphAnimator.setStartDelay(200);
        graphAnimator.start();
    }

    final void displayMainMainMonkey() {

        //画像のアニメーション
        PropertyValuesHolder scaleXHolder
                = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaleYHolder
                = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator animatorImage
                = ObjectAnimator.ofPropertyValuesHolder(mainMonkeyImage, scaleXHolder, scaleYHolder);

        // The main group waits 400 ms, so it comes last of the three groups.
        animatorImage.setStartDelay(400);
        animatorImage.setDuration(500);
        animatorImage.start();

        //ランキング
        ObjectAnimator animatorRanking
                = ObjectAnimator.ofFloat(mainMonkeyRanking, "alpha", 0.0f, 1.0f);
        animatorRanking.setStartDelay(400);
        animatorRanking.setDuration(500);
        animatorRanking.start();

        //％
        ObjectAnimator animatorPercent
                = ObjectAnimator.ofFloat(mainMonkeyPercent, "alpha", 0.0f, 1.0f);
        animatorPercent.setStartDelay(400);
        animatorPercent.setDuration(500);
        animatorPercent.start();

        //ボーダー
        ObjectAnimator animatorBorder
                = ObjectAnimator.ofFloat(mainMonkeyBorder, "alpha", 0.0f, 1.0f);
        animatorBorder.setStartDelay(400);
        animatorBorder.setDuration(500);
        animatorBorder.start();

        //グラフ
        final int graphToHeight
                = 45;

        // The main bar rises 45 dp, so it ends taller than the 40 dp bars of the other two groups.
        final int graphToTop
                = mainMonkeyGraph.getTop() - dpToPx(graphToHeight);
        PropertyValuesHolder graphHolderY = PropertyValuesHolder.ofInt("top", mainMonkeyGraph.getTop(), graphToTop);

        ValueAnimator graphAnimator = ValueAnimator.ofPropertyValuesHolder(graphHolderY);
        graphAnimator.setDuration(500);
        graphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                GZSmartImageView targetGraph = (GZSmartImageView)  rootView.findViewById(R.id.tutorial_animation_main_monkey_graph);

                int animationValue = (int) animation.getAnimatedValue("top");
                targetGraph.setTop(animationValue);

                ViewGroup.LayoutParams params = targetGraph.getLayoutParams();
                params.height = targetGraph.getBottom() - animationValue;
                targetGraph.setLayoutParams(params);
            }
        });

        graphAnimator.setStartDelay(400);
        graphAnimator.start();
    }

    final void displayNextButton() {
        // The button is enabled at once, before its fade starts, so it can be pressed during the
        // 800 ms delay while still at its earlier alpha.
        nextButton.setEnabled(true);
        ObjectAnimator animator = ObjectAnimator.ofFloat(nextButton, "alpha", 0, 0.8f);
        // With the 800 ms delay, the fade to 0.8 begins after the main group's 400 ms delay has
        // started and ends 1.3 s after this call.
        animator.setStartDelay(800);
        animator.setDuration(500);
        animator.start();
    }
}
