/*
 * Plays a tutorial animation that fades in text, then a hand, thumb and phone image, shakes the
 * phone while a ringtone image shows, and finally shows a question and a next button. The steps
 * are chained through animator end listeners: main text, then sub text, then the image group
 * started together, then the ringtone image fades out when the shake set ends, then the question
 * and button appear. startAnimation must be called after onCreateView, because every step reads
 * view fields assigned there. The next button stays disabled until the last step, and clicking it
 * reports the end through the callback.
 */
package net.calrovex.android.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
 * アニメーション（電話お知らせ）
 */
public class TutorialAnimationFragment7 extends Fragment {

    /**
     * セクション番号
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Fragmentのコールバック
     */
    public TutorialAnimationFragmentCallBack mAnimationFragmentCallBack;

    // FONT (M+1c)
    private Typeface fontRegular;
    private Typeface fontMedium;
    private Typeface fontBold;

    /**
     * View references are null until onCreateView assigns them; each animation method reads them,
     * so none may run before the view exists.
     */
    private TextView numberText;
    private TextView mainText;
    private TextView subText;
    private TextView questionText;
    private View questionTextBorder;
    private GZSmartImageView monkeyHandImage;
    private GZSmartImageView monkeyThumbImage;
    private GZSmartImageView phoneImage;
    private GZSmartImageView ringtoneSoundImage;
    private Button nextButton;

    /**
     * このフラグメントを作成し、与えられたセクション番号を渡します。
     */
    public static TutorialAnimationFragment7 newInstance(int sectionNumber, TutorialAnimationFragmentCallBack callBack) {

        // The section number travels in the arguments Bundle, while the callback is only held in a
        // field, so a fragment made by the no-arg constructor has no callback.
        TutorialAnimationFragment7 fragment = new TutorialAnimationFragment7();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.mAnimationFragmentCallBack = callBack;
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public TutorialAnimationFragment7() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tutorial_animation_7, container, false);

        // 各種ロード
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-regular.ttf");
        // The three faces are loaded from the app assets on every onCreateView and are shared by
        // the text views and the button below.
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-medium.ttf");
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mplus-1c-bold.ttf");

        // テキスト
        numberText = (TextView) rootView.findViewById(R.id.number);
        numberText.setTypeface(fontBold);
        mainText = (TextView) rootView.findViewById(R.id.mainText);
        mainText.setTypeface(fontRegular);
        subText = (TextView) rootView.findViewById(R.id.subText);
        subText.setTypeface(fontRegular);
        questionText = (TextView) rootView.findViewById(R.id.questionText);
        questionText.setTypeface(fontRegular);
        questionTextBorder = rootView.findViewById(R.id.questionTextBorder);

        // 画像
        monkeyHandImage = (GZSmartImageView) rootView.findViewById(R.id.monkeyHandImage);
        phoneImage = (GZSmartImageView)rootView.findViewById(R.id.phoneImage);
        monkeyThumbImage = (GZSmartImageView) rootView.findViewById(R.id.monkeyThumbImage);
        ringtoneSoundImage = (GZSmartImageView) rootView.findViewById(R.id.ringtoneSoundImage);
        // ボタン
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        nextButton.setTypeface(fontMedium);
        // Kept disabled so the callback cannot fire before the sequence reaches displayNextButton,
        // which enables it.
        nextButton.setEnabled(false); // 無効
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // アニメーションを終了する
                if(mAnimationFragmentCallBack != null) {
                    // The null check covers fragments whose callback was never set through
                    // newInstance.
                    mAnimationFragmentCallBack.onAnimationEnd();
                }
            }
        });

        return rootView;
    }

    /**
     * アニメーションをスタートする
     */
    public void startAnimation() {

        // main text
        displayMainTextAnimation();

    }

    /**
     * アニメーション メイン文字列
     */
    private void displayMainTextAnimation() {

        // メインテキスト
        ObjectAnimator anim = ObjectAnimator.ofFloat(mainText, "alpha", 0f, 1.0f);
        // 500 ms delay plus 500 ms fade, so the main text is fully shown 1000 ms after
        // startAnimation and the sub text step begins then.
        anim.setStartDelay(500);
        anim.setDuration(500);
        anim.start();
        // アニメーションリスナ
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Only the end event moves the sequence on; a cancelled animation still reports end to
            // this listener in the Animator contract, so the chain continues either way.
            @Override
            public void onAnimationEnd(Animator animation) {
                // サブテキスト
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
     * アニメーション サブ文字列
     */
    public void displaySubText() {

        // サブテキスト
        ObjectAnimator anim = ObjectAnimator.ofFloat(subText, "alpha", 0f, 1.0f);
        // No start delay, so the sub text fades in right after the main text, reaching full
        // opacity 1500 ms after startAnimation.
        anim.setDuration(500);
        anim.start();
        // アニメーションリスナ
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            // All five calls start at the same moment and stagger only by their own delays.
            // Measured from here, the hand, phone and thumb fade over 300 to 800 ms, the ringtone
            // image over 400 to 600 ms, and the shake runs 400 to 1000 ms.
            @Override
            public void onAnimationEnd(Animator animation) {

                // モンキー画像を表示する
                displayMonkeyHand();
                // 携帯画像を表示する
                displayPhoneImage();
                // 親指の画像を表示する
                displayMonkeyThumbImage();
                // 携帯画像を移動する
                movePhoneImage();
                // 着信音
                displayRingtoneSoundImage();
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
     * アニメーション モンキーの手
     */
    final void displayMonkeyHand () {

        // Same 300 ms delay and 500 ms length as the phone and thumb fades, so the three images
        // appear together.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(monkeyHandImage, "alpha", 0, 1);
        anim2.setStartDelay(300);
        anim2.setDuration(500);
        anim2.start();
    }

    /**
     * アニメーション 移動ケータイ
     */
    final void displayPhoneImage () {

        // Fades the phone in; its horizontal offset is animated separately by movePhoneImage, so
        // the two animators touch different properties.
        ObjectAnimator phoneImageTranslationX = ObjectAnimator.ofFloat(phoneImage, "alpha", 0.0f, 1);
        phoneImageTranslationX.setStartDelay(300);
        phoneImageTranslationX.setDuration(500);
        phoneImageTranslationX.start();
    }

    /**
     * アニメーション 親指
     */
    final void displayMonkeyThumbImage () {

        // Fully visible 800 ms after the sub text ends, matching the hand and phone.
        ObjectAnimator monkeyThumbImageAlpha = ObjectAnimator.ofFloat(monkeyThumbImage, "alpha", 0.0f, 1);
        monkeyThumbImageAlpha.setStartDelay(300);
        monkeyThumbImageAlpha.setDuration(500);
        monkeyThumbImageAlpha.start();
    }

    /**
     * アニメーション 携帯画像を移動する
     */
    final void movePhoneImage () {

        // 携帯画像を移動させる
        List<Animator> animActionList = new ArrayList<>();
        // Six 100 ms steps move the phone through offsets 0, 10, -10, 10, -10, 10 and back to 0
        // pixels, a shake that ends where it started.
        ObjectAnimator phoneImageTranslationX0 = ObjectAnimator.ofFloat(phoneImage, "translationX", 0, 10);
        phoneImageTranslationX0.setDuration(100);
        animActionList.add(phoneImageTranslationX0);
        ObjectAnimator phoneImageTranslationX1 = ObjectAnimator.ofFloat(phoneImage, "translationX", 10, -10);
        phoneImageTranslationX1.setDuration(100);
        animActionList.add(phoneImageTranslationX1);
        ObjectAnimator phoneImageTranslationX2 = ObjectAnimator.ofFloat(phoneImage, "translationX", -10, 10);
        phoneImageTranslationX2.setDuration(100);
        animActionList.add(phoneImageTranslationX2);
        ObjectAnimator phoneImageTranslationX3 = ObjectAnimator.ofFloat(phoneImage, "translationX", 10, -10);
        phoneImageTranslationX3.setDuration(100);
        animActionList.add(phoneImageTranslationX3);
        ObjectAnimator phoneImageTranslationX4 = ObjectAnimator.ofFloat(phoneImage, "translationX", -10, 10);
        phoneImageTranslationX4.setDuration(100);
        animActionList.add(phoneImageTranslationX4);
        ObjectAnimator phoneImageTranslationX5 = ObjectAnimator.ofFloat(phoneImage, "translationX", 10, 0);
        phoneImageTranslationX5.setDuration(100);
        animActionList.add(phoneImageTranslationX5);

        // スタート
        AnimatorSet set = new AnimatorSet();
        // playSequentially runs the six steps one after another for 600 ms; with the 400 ms delay
        // the set ends 1000 ms after it is started.
        set.playSequentially(animActionList);
        set.setStartDelay(400);
        set.start();
        // アニメーションリスナ
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The ringtone image is hidden only once the shake finishes, so it stays visible for
            // the whole shake.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 着信画像を消す
                hideRingtoneSoundImage();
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
     * アニメーション 着信音
     */
    final void displayRingtoneSoundImage () {

        // The 400 ms delay equals the shake delay, so the image fades in during the first 200 ms
        // of the shake.
        ObjectAnimator ringtoneSoundImageAnim = ObjectAnimator.ofFloat(ringtoneSoundImage, "alpha", 0, 1.0f);
        ringtoneSoundImageAnim.setStartDelay(400);
        ringtoneSoundImageAnim.setDuration(200);
        ringtoneSoundImageAnim.start();
    }

    /**
     * アニメーション 着信音を隠す
     */
    final void hideRingtoneSoundImage () {

        // No start delay, so the fade-out begins as soon as the shake set ends and lasts 200 ms.
        ObjectAnimator ringtoneSoundImageAnim = ObjectAnimator.ofFloat(ringtoneSoundImage, "alpha", 1, 0);
        ringtoneSoundImageAnim.setDuration(200);
        ringtoneSoundImageAnim.start();
        // アニメーションリスナ
        ringtoneSoundImageAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The question and the button start together only after the ringtone image is gone,
            // about 1200 ms after the sub text finished.
            @Override
            public void onAnimationEnd(Animator animation) {

                // 質問文字列を表示する
                displayQuestionText();
                // 次へボタンを表示する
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
     * アニメーション 質問文字列
     */
    final void displayQuestionText () {

        // The text and its border use separate animators with equal 500 ms durations, so they fade
        // in as one.
        ObjectAnimator questionTextAnim = ObjectAnimator.ofFloat(questionText, "alpha", 0, 1.0f);
        questionTextAnim.setDuration(500);
        questionTextAnim.start();
        // 囲み線もアニメーションさせる
        ObjectAnimator questionTextBorderAnim = ObjectAnimator.ofFloat(questionTextBorder, "alpha", 0, 1.0f);
        questionTextBorderAnim.setDuration(500);
        questionTextBorderAnim.start();
    }

    /**
     * アニメーション 次へボタン
     */
    final void displayNextButton () {

        // ボタンを有効にする
        nextButton.setEnabled(true);

        // The button is enabled before this fade starts, so it can be tapped while still fading,
        // and it stops at alpha 0.8, not fully opaque.
        ObjectAnimator nextButtonAnim = ObjectAnimator.ofFloat(nextButton, "alpha", 0, 0.8f);
        nextButtonAnim.setDuration(500);
        nextButtonAnim.start();
    }
}
