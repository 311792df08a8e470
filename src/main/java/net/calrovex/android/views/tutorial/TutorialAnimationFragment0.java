/*
 * Plays a one-shot intro animation in four stages that are chained through animator end listeners.
 * First, eight card images each spin a full turn. Next, the second pair turns slightly while every
 * card fades out and the final image fades in. Then the final image shrinks and rises while the
 * logo fades in. Last, both fade out and the callback's onAnimationEnd is invoked. onCreate
 * reports tracking, onCreateView binds the views and clears the started flag, and onStart begins
 * the first stage. Each later stage starts only when a chosen animator of the previous stage ends.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.views.base.GZSmartImageView;

public class TutorialAnimationFragment0 extends Fragment {


    /**
     * Key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    // 回調
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;
    /**
     * Inflated layout, kept so the image views can be looked up from it in onCreateView.
     */
    View rootView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TutorialAnimationFragment0 newInstance(final int sectionNumber, final TutorialAnimationFragmentCallBack animationFragmentCallBack) {
        // The section number travels in the arguments Bundle, while the callback is only written
        // into the public field.
        final TutorialAnimationFragment0 fragment = new TutorialAnimationFragment0();
        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = animationFragmentCallBack;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracking is sent from onCreate, so it is reported once per fragment instance rather than
        // each time its view is rebuilt.
        super.onCreate(savedInstanceState);
        // GAIにページ閲覧計測を通知
        GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_00);
        // Mixpanelにイベント送信
        GZMixpanelManager.track(GZMixpanelManager.Event.TUTORIAL_300_00);
        GZLog.d("Animation 0!!!");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_tutorial_0, container, false);
        // Cleared here so that a freshly created view plays the chain again when onStart next
        // runs.
        mAnimationStarted = false;

        // These views are cached in fields because every stage method reads them later from
        // animator listeners, after onCreateView has returned.
        redCard = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_red);
        redCard2 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_red2);
        redCard3 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_red3);
        redCard4 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_red4);
        blueCard = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_blue);
        blueCard2 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_blue2);
        blueCard3 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_blue3);
        blueCard4 = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_card_blue4);
        final_Z_Log = (GZSmartImageView) rootView.findViewById(R.id.tutorial_anim_final_z);
        calrovexLogo = (GZSmartImageView) rootView.findViewById(R.id.calrovex_logo);

        return rootView;
    }

    /**
     * Red and blue cards come in matched pairs; in every stage both members of a pair get
     * identical values and timings.
     */
    private GZSmartImageView redCard;
    private GZSmartImageView redCard2;
    private GZSmartImageView redCard3;
    private GZSmartImageView redCard4;
    private GZSmartImageView blueCard;
    private GZSmartImageView blueCard2;
    private GZSmartImageView blueCard3;
    private GZSmartImageView blueCard4;
    private GZSmartImageView final_Z_Log;
    private GZSmartImageView calrovexLogo;
    /**
     * False after each onCreateView; set to true by onStart just before the first stage is
     * launched.
     */
    private boolean mAnimationStarted;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the card fields are set here. The chain plays once
        // per created view; later starts leave it to run on or stay finished.
        if (!mAnimationStarted) {
            mAnimationStarted = true;
            cardRotationAnimation();
        }
    }

    /**
     * Starts all eight spins at once, each from 0 to -360 degrees (one full counter-clockwise
     * turn) over 800 ms. Pairs 1 and 2 begin immediately, pair 3 after 80 ms and pair 4 after 160
     * ms. The last spin therefore ends at 960 ms.
     */
    private void cardRotationAnimation() {

        ObjectAnimator rotationAnimatorRedCard = ObjectAnimator//
                .ofFloat(redCard, "rotation", 0, -360.0f);
        rotationAnimatorRedCard.setDuration(800L);
        rotationAnimatorRedCard.start();

        ObjectAnimator rotationAnimatorBlueCard = ObjectAnimator//
                .ofFloat(blueCard, "rotation", 0, -360.0f);
        rotationAnimatorBlueCard.setDuration(800L);
        rotationAnimatorBlueCard.start();

        ObjectAnimator rotationAnimatorRedCard2 = ObjectAnimator//
                .ofFloat(redCard2, "rotation", 0, -360.0f);
        rotationAnimatorRedCard2.setDuration(800L);
        rotationAnimatorRedCard2.start();

        ObjectAnimator rotationAnimatorBlueCard2 = ObjectAnimator//
                .ofFloat(blueCard2, "rotation", 0, -360.0f);
        rotationAnimatorBlueCard2.setDuration(800L);
        rotationAnimatorBlueCard2.start();

        ObjectAnimator rotationAnimatorRedCard3 = ObjectAnimator//
                .ofFloat(redCard3, "rotation", 0, -360.0f);
        rotationAnimatorRedCard3.setStartDelay(80L);
        rotationAnimatorRedCard3.setDuration(800L);
        rotationAnimatorRedCard3.start();

        ObjectAnimator rotationAnimatorBlueCard3 = ObjectAnimator//
                .ofFloat(blueCard3, "rotation", 0, -360.0f);
        rotationAnimatorBlueCard3.setStartDelay(80L);
        rotationAnimatorBlueCard3.setDuration(800L);
        rotationAnimatorBlueCard3.start();

        ObjectAnimator rotationAnimatorRedCard4 = ObjectAnimator//
                .ofFloat(redCard4, "rotation", 0, -360.0f);
        rotationAnimatorRedCard4.setStartDelay(160L);
        rotationAnimatorRedCard4.setDuration(800L);
        rotationAnimatorRedCard4.start();

        ObjectAnimator rotationAnimatorBlueCard4 = ObjectAnimator//
                .ofFloat(blueCard4, "rotation", 0, -360.0f);
        rotationAnimatorBlueCard4.setStartDelay(160L);
        rotationAnimatorBlueCard4.setDuration(800L);
        rotationAnimatorBlueCard4.start();

        // The chain continues from the first blue card, which ends at 800 ms. Pairs 3 and 4 are
        // still spinning then, until 880 and 960 ms. The next stage's fades run from 850 to 900
        // ms, so those cards fade out while they are still turning.
        rotationAnimatorBlueCard.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardRotationAnimation2();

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
     * The second pair restarts its rotation from an explicit 0, which looks the same as the -360
     * it ended on, and decelerates to -47 degrees over 110 ms. Every other animation in this stage
     * is an alpha change with a 50 ms delay and a 50 ms duration.
     */
    final void cardRotationAnimation2() {

        final ObjectAnimator rotationAnimatorRedCard2 = ObjectAnimator//
                .ofFloat(redCard2, "rotation", 0, -47.0f);
        rotationAnimatorRedCard2.setDuration(110L);
        rotationAnimatorRedCard2.setInterpolator(new DecelerateInterpolator());
        rotationAnimatorRedCard2.start();

        final ObjectAnimator rotationAnimatorBlueCard2 = ObjectAnimator//
                .ofFloat(blueCard2, "rotation", 0, -47.0f);
        rotationAnimatorBlueCard2.setDuration(110L);
        rotationAnimatorBlueCard2.setInterpolator(new DecelerateInterpolator());
        rotationAnimatorBlueCard2.start();

        // The final image fades in during the same 50–100 ms window in which all eight cards fade
        // out, which gives a crossfade.
        ObjectAnimator rotationAnimatorAlphaFinalZ = ObjectAnimator//
                .ofFloat(final_Z_Log, "alpha", 0.0f, 1.0f);
        rotationAnimatorAlphaFinalZ.setStartDelay(50L);
        rotationAnimatorAlphaFinalZ.setDuration(50L);
        rotationAnimatorAlphaFinalZ.start();

        ObjectAnimator rotationAnimatorAlphaRedCard = ObjectAnimator//
                .ofFloat(redCard, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaRedCard.setStartDelay(50L);
        rotationAnimatorAlphaRedCard.setDuration(50L);
        rotationAnimatorAlphaRedCard.start();

        ObjectAnimator rotationAnimatorAlphaBlueCard = ObjectAnimator//
                .ofFloat(blueCard, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaBlueCard.setStartDelay(50L);
        rotationAnimatorAlphaBlueCard.setDuration(50L);
        rotationAnimatorAlphaBlueCard.start();

        // The second pair fades out by 100 ms, before its 110 ms rotation finishes, so the end of
        // that turn is not visible.
        ObjectAnimator rotationAnimatorAlphaRedCard2 = ObjectAnimator//
                .ofFloat(redCard2, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaRedCard2.setStartDelay(50L);
        rotationAnimatorAlphaRedCard2.setDuration(50L);
        rotationAnimatorAlphaRedCard2.start();

        ObjectAnimator rotationAnimatorAlphaBlueCard2 = ObjectAnimator//
                .ofFloat(blueCard2, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaBlueCard2.setStartDelay(50L);
        rotationAnimatorAlphaBlueCard2.setDuration(50L);
        rotationAnimatorAlphaBlueCard2.start();

        ObjectAnimator rotationAnimatorAlphaRedCard3 = ObjectAnimator//
                .ofFloat(redCard3, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaRedCard3.setStartDelay(50L);
        rotationAnimatorAlphaRedCard3.setDuration(50L);
        rotationAnimatorAlphaRedCard3.start();

        ObjectAnimator rotationAnimatorAlphaBlueCard3 = ObjectAnimator//
                .ofFloat(blueCard3, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaBlueCard3.setStartDelay(50L);
        rotationAnimatorAlphaBlueCard3.setDuration(50L);
        rotationAnimatorAlphaBlueCard3.start();

        ObjectAnimator rotationAnimatorAlphaRedCard4 = ObjectAnimator//
                .ofFloat(redCard4, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaRedCard4.setStartDelay(50L);
        rotationAnimatorAlphaRedCard4.setDuration(50L);
        rotationAnimatorAlphaRedCard4.start();

        ObjectAnimator rotationAnimatorAlphaBlueCard4 = ObjectAnimator//
                .ofFloat(blueCard4, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaBlueCard4.setStartDelay(50L);
        rotationAnimatorAlphaBlueCard4.setDuration(50L);
        rotationAnimatorAlphaBlueCard4.start();

        // Listening on blueCard2's rotation means the next stage begins at 110 ms, after every
        // fade in this stage has completed at 100 ms.
        rotationAnimatorBlueCard2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveAndDisplayLogo();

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
     * One animator drives three holders, so the final image halves its size and moves up 70 pixels
     * in lockstep. Both animators here wait 450 ms and then run for 450 ms, finishing 900 ms after
     * this stage starts.
     */
    final void moveAndDisplayLogo() {
        final PropertyValuesHolder scaleHolderFinalZX =  PropertyValuesHolder.ofFloat("scaleX", 1.0f, .5f);
        final PropertyValuesHolder scaleHolderFinalZY =  PropertyValuesHolder.ofFloat("scaleY", 1.0f, .5f);
        final PropertyValuesHolder scaleHolderFinalZ =  PropertyValuesHolder.ofFloat("translationY", 0.0f, -70.0f );
        final ObjectAnimator scaleAnimatorFinalZLog = ObjectAnimator.ofPropertyValuesHolder(final_Z_Log, scaleHolderFinalZX, scaleHolderFinalZY, scaleHolderFinalZ);
        scaleAnimatorFinalZLog.setStartDelay(450L);
        scaleAnimatorFinalZLog.setDuration(450L);
        scaleAnimatorFinalZLog.start();

        final ObjectAnimator alphaAnimatorLogo = ObjectAnimator.ofFloat(calrovexLogo, "alpha", 0.0f, 1.0f);
        alphaAnimatorLogo.setStartDelay(450L);
        alphaAnimatorLogo.setDuration(450L);
        alphaAnimatorLogo.start();
        // This is attached after start() but before the 450 ms delay has run out, so the end event
        // is still received; that end coincides with the end of the final image's move.
        alphaAnimatorLogo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideLogo();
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
     * Only alpha changes here, so the final image keeps its half scale and raised offset while it
     * fades. Both fades wait 500 ms and then run for 500 ms.
     */
    final void hideLogo() {
        ObjectAnimator rotationAnimatorAlphaFinalZ = ObjectAnimator//
                .ofFloat(final_Z_Log, "alpha", 1.0f, 0.0f);
        rotationAnimatorAlphaFinalZ.setStartDelay(500L);
        rotationAnimatorAlphaFinalZ.setDuration(500L);
        rotationAnimatorAlphaFinalZ.start();

        final ObjectAnimator alphaAnimatorLogo = ObjectAnimator.ofFloat(calrovexLogo, "alpha", 1.0f, 0.0f);
        alphaAnimatorLogo.setStartDelay(500L);
        alphaAnimatorLogo.setDuration(500L);
        alphaAnimatorLogo.start();
        alphaAnimatorLogo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This is the only place the fragment reports completion. It comes about 800 + 110
                // + 900 + 1000 = 2810 ms after onStart launched the chain.
                if (mAnimationFragmentCallBack != null) {
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
