/*
 * Builds and drives one page of a flash-card pager. Each instance reads its card data from the
 * arguments bundle and inflates one of three layouts: an ad or non-learning card, a long-text
 * multiple-choice card, or a normal two-sided card. It then fills that layout with text, images,
 * options and explanations. The flags isAd, notLearningContent and isQuizOption choose the branch
 * in onCreateView, onActivityCreated and onStart, so all three steps must agree on them. A flip is
 * a two-stage 3D rotation of the container: rotateView turns it edge-on, then
 * RotateAnimationListener swaps the visible side according to cardStatus and turns it back flat.
 * Taps and flip results go to the host Activity through FrashCardRenewalFragmentListener.
 */
package net.calrovex.android.views.flashcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZCharSequenceUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.flashcard.CardView.RotateType;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;

/**
 * One card page. Setup runs in lifecycle order: onAttach binds the listener, and onCreateView
 * reads the arguments and inflates the layout. onActivityCreated finds and fills the views, and
 * onStart registers the fragment with the host and attaches the handlers that call back into it.
 * Each branch assigns only its own view fields, so code for one card type must not touch the view
 * fields of another type; they stay null.
 */
public class FrashCardRenewalFragment extends Fragment {
    /**
     * Child indices of the long-text card's ViewFlipper. configureLongTextFaceCardViews shows 0
     * for a text-only question, 1 for an image-only question and 2 for both, so these values must
     * match the child order in the layout.
     */
    private static final int FLIPPER_TEXT_INDEX = 0;

    private static final int FLIPPER_IMAGE_INDEX = 1;

    private static final int FLIPPER_IMAGE_AND_TEXT_INDEX = 2;

    /**
     * Length in milliseconds of each half of a flip, so a full turn takes 400 ms: 200 ms to
     * edge-on in rotateView and 200 ms back in RotateAnimationListener.
     */
    private static final int ROTATION_ANIMATION_DURATION = 200;

    /**
     * Page index read from the arguments. It is passed to every listener callback, so the host can
     * tell which card raised an event.
     */
    int pagerPosition;

    /**
     * Card identifier from the arguments, used only as the argument of onFlipCard.
     */
    long cardId;

    private String cardTextFront;

    private String cardTextBack;

    private TextView seeInDetailTextView;

    private TextView turnOverCardTextView;

    private TextView returnCardTextView;

    private LinearLayout answerArea;

    /**
     * Option texts, read only when isQuizOption is set and null for every other card. The list
     * order sets each option's number and the row it fills.
     */
    ArrayList<String> cardTextBackList;

    /**
     * Zero-based index of the correct option, read only for long-text cards. In answerChangeColor,
     * 0 highlights the first row and 5 the sixth; any other value highlights nothing.
     */
    private int cardCorrectNo;

    private LinearLayout renewalAdCard;

    // 通常カード表面
    RelativeLayout flashcardRenewalFaceLayout;

    // 通常カード表面テキスト・画像
    private LinearLayout frashCardRenewalFaceTopLayout;

    // 通常カード表面画像・テキスト
    private LinearLayout frashCardRenewalFaceBottomLayout;

    // 通常カード（問→答）表面問題文
    private LinearLayout frashCardRenewalFaceQuestionBottomLayout;

    // 通常カード裏面
    RelativeLayout flashcardRenewalBackLayout;

    // 通常カード裏面画像・テキスト
    private LinearLayout frashCardRenewalBackInframeLayout;

    // 長文カード表面
    RelativeLayout flashcardlongtextfacelayout;
    // 選択肢エリア
    private LinearLayout frashCardLongFaceTextView;

    // 長文カード裏面
    RelativeLayout flashcardlongtextbacklayout;
    private LinearLayout frashCardLongBackTextView;

    // 広告カード本体
    private RelativeLayout flashcardRenewalAdFaceLayout;
    private GZSmartImageView FlashCardRenewalAdImageView;

    // 広告カードフッタ
    private LinearLayout flashcardRenewalAdFooterView;

    /**
     * Container the flip animation runs on; its size gives the rotation center. Only the normal
     * and long-text branches assign it, so on an ad card it stays null and rotateView has nothing
     * to rotate.
     */
    RelativeLayout container;

    private ViewFlipper flipper;

    /**
     * Detail link for ad cards. When it is non-empty, configureAdCardViews shows the footer detail
     * view, and setFromAdFragmentToActivity routes taps on that view and on the ad image to
     * onTouchSeeInDetail.
     */
    public String customUrl;

    private LinearLayout backTextCard;

    private String cardExplainFront;

    private String cardExplainBack;

    String cardImageUrlFront;

    String cardImageUrlBack;

    private String cardTextThird;

    private String cardImageUrlThird;

    private LinearLayout flashCardLongTextfaceTextCard;

    private LinearLayout flashCardLongTextBackTextCard;

    private LayoutInflater mInflater;

    FrashCardRenewalFragmentListener myListener;

    /**
     * Side selector shared by the button handlers and the animation end. At rest, true means the
     * face is showing. Each button sets it just before rotateView, and the end handler shows the
     * back when it is true and the face when it is false, then inverts it.
     */
    public boolean cardStatus;

    /**
     * Set when the first half of a flip starts. It is cleared when RotateAnimationListener starts
     * the return half, or by a call to rotateView that gets dropped.
     */
    boolean isRotating;

    /**
     * Ad flag from the arguments. Together with notLearningContent it selects the ad layout; in
     * the image-and-text ad case it also suppresses the text.
     */
    public boolean isAd;

    public boolean notLearningContent;

    /**
     * True only when at least one of the two explanations, the detail text or the detail image is
     * non-empty; only then is the turn-over view shown and the back filled. Ad cards always set it
     * to false.
     */
    public boolean needBackCard; // 裏面カードがあるかないか

    // 問題先行カードか否か
    private boolean questionAhead;

    // 長文カードか否か
    public boolean isQuizOption;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host Activity that does not implement FrashCardRenewalFragmentListener fails here with
        // ClassCastException, so every host of this fragment must implement the interface.
        myListener = (FrashCardRenewalFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an arguments bundle from whoever creates the fragment, because getArguments()
        // is dereferenced without a check. A missing string key comes back as null, which the
        // later TextUtils.isEmpty checks treat as empty.
        pagerPosition = getArguments().getInt("pagerPosition");

        cardId = getArguments().getLong("cardId");


        // 表面
        cardTextFront = getArguments().getString("cardTextFront");
        cardImageUrlFront = getArguments().getString("cardImageUrlFront");
        // 裏面
        cardTextBack = getArguments().getString("cardTextBack");
        cardImageUrlBack = getArguments().getString("cardImageUrlBack");
        // 裏面カード詳細表示
        // 説明文前
        cardExplainFront = getArguments().getString("cardExplainFront");
        // 説明文後
        cardExplainBack = getArguments().getString("cardExplainBack");
        // カード詳細文章
        cardTextThird = getArguments().getString("cardTextThird");
        // カード詳細画像
        cardImageUrlThird = getArguments().getString("cardImageUrlThird");

        customUrl = getArguments().getString("customUrl");
        isAd = getArguments().getBoolean("isAd");
        notLearningContent = getArguments().getBoolean("notLearningContent");
        questionAhead = getArguments().getBoolean("questionAhead");

        // The long-text flag is stored under the key isWq. The options and the correct index are
        // read only when it is set, so other cards ignore those keys.
        isQuizOption = getArguments().getBoolean("isWq");

        if (isQuizOption) {
            cardTextBackList = getArguments().getStringArrayList("cardTextBackList");
            cardCorrectNo = getArguments().getInt("cardCorrectNo");
        }

        // Layout precedence: the ad layout wins whenever isAd or notLearningContent is set, even
        // if isWq is also true; after that the long-text layout, then the normal one.
        // onActivityCreated and onStart test in the same order, so the ids they look up belong to
        // the layout chosen here.
        View rootView = null;

        // 広告カード用UI
        if (isAd || notLearningContent) {

            GZLog.d("4285 FrashCardRenewalFragment onCreateView 非学習・広告カード");
            // Inflated with a null root, so the root element's layout parameters are not resolved
            // against a parent at this point.
            rootView = inflater.inflate(R.layout.fragment_flash_card_renewal_ad, null);

        } else if (isQuizOption) {

            GZLog.d("4285 FrashCardRenewalFragment onCreateView 長文カード");
            rootView = inflater.inflate(R.layout.fragment_flsh_card_renewal_long_text, null);

        } else {

            GZLog.d("4285 FrashCardRenewalFragment onCreateView 通常カード");
            rootView = inflater.inflate(R.layout.fragment_flash_card_renewal, null);

        }

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The gesture tutorial appears at most once across all cards. showGestureCoachMark stores
        // the finished flag before showing the dialog, so the next page created finds the flag
        // already set.
        if (!TutorialStatusManager.sharedInstance().finishedCardSetFlashCardGestureTutorial()) {
            showGestureCoachMark();
        }

        if (isAd || notLearningContent) {

            // Ad and non-learning cards have no back: the flip state stays at face, needBackCard
            // is false, and no turn-over or return handlers are attached to them.
            isRotating = false;

            cardStatus = true;

            needBackCard = false;

            flashcardRenewalAdFaceLayout = (RelativeLayout) getView().findViewById(R.id.flashcard_renewal_ad_face_layout);

            renewalAdCard = (LinearLayout) getView().findViewById(R.id.renewal_ad_card);
            flashcardRenewalAdFooterView = (LinearLayout) getView().findViewById(R.id.flashcard_renewal_ad_footer_view);
            configureAdCardViews();

        } else if (isQuizOption) {

            // 各レイアウトセットアップ
            container = (RelativeLayout) getView().findViewById(R.id.flashcard_long_text_container);
            // Long-text card: the face and the back are sibling layouts inside one container, and
            // a flip only switches their visibility.
            flashcardlongtextfacelayout = (RelativeLayout) getView().findViewById(R.id.flashcard_long_text_face_layout);
            flashcardlongtextbacklayout = (RelativeLayout) getView().findViewById(R.id.flashcard_long_text_back_layout);
            frashCardLongFaceTextView = (LinearLayout) getView().findViewById(R.id.card_renewal_long_text_face_view);
            frashCardLongBackTextView = (LinearLayout) getView().findViewById(R.id.card_renewal_long_text_back_view);
            flipper = (ViewFlipper) getView().findViewById(R.id.card_swiper_view_flipper);

            isRotating = false;

            cardStatus = true;

            // Selects the flipper child that setFromLongTextFragmentToActivity later reads through
            // getCurrentView(), so it must run before onStart.
            configureLongTextFaceCardViews();

            // Fills up to six option rows from the list. A null list leaves every row as the
            // layout defines it.
            cofigureChoiceList(cardTextBackList);

            // 裏面カードがあるか判定
            if (TextUtils.isEmpty(cardExplainFront)
                    && TextUtils.isEmpty(cardExplainBack)
                    && TextUtils.isEmpty(cardTextThird)
                    && TextUtils.isEmpty(cardImageUrlThird)) {

                // All four back fields are empty, so there is no back side: the turn-over view
                // keeps its layout visibility and the back layout is not filled. For example, a
                // card with only cardTextThird set takes the other branch.
                needBackCard = false;

            } else {

                needBackCard = true;

                // The turn-over view is made visible only here, but setChangeLongTextCard attaches
                // its click handler in both cases.
                turnOverCardTextView = (TextView) getView().findViewById(R.id.flashcard_renewal_face_turn_over);
                turnOverCardTextView.setVisibility(View.VISIBLE);
                configureLongTextBackCardViews();
            }

            // Handlers are attached after the views are filled, and they read cardTextBackList and
            // cardCorrectNo when the tap happens.
            setChangeLongTextCard();

        } else {

            // 各レイアウトセットアップ
            container = (RelativeLayout) getView().findViewById(R.id.flashcard_renewal_container);
            // Normal card: the face and the back are sibling layouts in the container. The face is
            // split into a top frame, a bottom frame and a covering question area shown before the
            // answer is revealed.
            flashcardRenewalFaceLayout = (RelativeLayout) getView().findViewById(R.id.flashcard_renewal_face_layout);
            flashcardRenewalBackLayout = (RelativeLayout) getView().findViewById(R.id.flashcard_renewal_back_layout);

            // 通常カード その他レイアウトセットアップ
            frashCardRenewalFaceTopLayout = (LinearLayout) getView().findViewById(R.id.card_renewal_face_top_view);
            frashCardRenewalFaceBottomLayout = (LinearLayout) getView().findViewById(R.id.card_renewal_face_bottom_view);
            frashCardRenewalFaceQuestionBottomLayout = (LinearLayout) getView().findViewById(R.id.card_renewal_face_question_bottom_view);
            frashCardRenewalBackInframeLayout = (LinearLayout) getView().findViewById(R.id.card_renewal_detail_view);

            isRotating = false;

            cardStatus = true;

            // 表面、答え先行か問題先行カードか?
            if (questionAhead) {

                // Question-first card: the front data goes in the top frame and the back data in
                // the bottom frame. configureNormalFaceCardReverseViews swaps the two.
                configureNormalFaceCardViews();

            } else {

                configureNormalFaceCardReverseViews();

            }

            // 裏面カードがあるか判定
            if (TextUtils.isEmpty(cardExplainFront)
                    && TextUtils.isEmpty(cardExplainBack)
                    && TextUtils.isEmpty(cardTextThird)
                    && TextUtils.isEmpty(cardImageUrlThird)) {

                needBackCard = false;

            } else {

                needBackCard = true;

                turnOverCardTextView = (TextView) getView().findViewById(R.id.flashcard_renewal_face_turn_over);
                turnOverCardTextView.setVisibility(View.VISIBLE);
                // Same back-side rule as the long-text branch, applied to the normal card's back
                // frame.
                configureNormalBackCardViews();
            }

            // Attaches the turn-over, return and question-area handlers after the views are
            // filled.
            setChangeNormalCard();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the host's onSaveFragmentInstance is called again and the
        // handlers are set again each time the page starts. Each setOn...Listener call replaces
        // the previous listener rather than adding one.
        if (isAd || notLearningContent) {

            setFromAdFragmentToActivity();

        } else if (isQuizOption) {

            setFromLongTextFragmentToActivity();

        } else {

            setFromNormalFragmentToActivity();

        }


    }

    // ========
    // 通常カード操作共通メソッド
    // ========

    // 通常カードイベントセットアップ
    private void setChangeNormalCard() {

        // 表面
        turnOverCardTextView = (TextView) getView().findViewById(R.id.flashcard_renewal_face_turn_over);
        // Turn-over tap: setting cardStatus to true makes the animation end show the back, then
        // the flip starts. A tap rejected by GZClickEventUtil.isClickEvent() does nothing.
        turnOverCardTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }

                cardStatus = true;

                rotateView(RotateType.ROTATE_RIGHT);
            }
        });

        // 裏面
        returnCardTextView = (TextView) getView().findViewById(R.id.flashcard_renewal_back_return);
        // Return tap: setting cardStatus to false makes the animation end show the face. Both
        // buttons pass ROTATE_RIGHT, so the card always spins the same way.
        returnCardTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }

                cardStatus = false;

                rotateView(RotateType.ROTATE_RIGHT);
            }
        });

        // 問題先行時表面選択肢
        frashCardRenewalFaceQuestionBottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }

                // On a question-first card, tapping the covering area reveals the bottom frame,
                // then tells the host first that the card was flipped and then that the bottom was
                // touched.
                answerVisible();
                myListener.onFlipCard(cardId);
                myListener.onTouchFaceBottomCard(pagerPosition);
            }
        });

    }

    /**
     * Hides the covering question area and shows the bottom frame. The method is public, and once
     * both views are in these states, further calls change nothing.
     */
    public void answerVisible(){
        frashCardRenewalFaceQuestionBottomLayout.setVisibility(View.GONE);
        frashCardRenewalFaceBottomLayout.setVisibility(View.VISIBLE);
    }

    // ========
    // 長文カード共通操作メソッド
    // ========

    // 長文カードイベントセットアップ
    private void setChangeLongTextCard() {

        // 表面
        // めくるボタン
        turnOverCardTextView = (TextView) getView().findViewById(R.id.flashcard_renewal_face_turn_over);
        // Same turn-over behavior as the normal card, using the long-text return view below.
        turnOverCardTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }
                cardStatus = true;

                rotateView(RotateType.ROTATE_RIGHT);
            }
        });

        // 裏面
        // もどるボタン
        returnCardTextView = (TextView) getView().findViewById(R.id.flashcard_long_text_back_return);
        returnCardTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }

                cardStatus = false;

                rotateView(RotateType.ROTATE_RIGHT);
            }
        });
        // 解答領域タップ処理（選択肢はリストを渡す時に設定）
        answerArea = (LinearLayout) getView().findViewById(R.id.flashcard_renewal_long_text_face_answer_area);
        // An answer tap counts only when an option list exists; without one, nothing is reported
        // or highlighted. Every accepted tap calls onFlipCard again and reapplies the highlight,
        // because no state records that the answer was already shown.
        answerArea.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }
                // 回答処理
                if (cardTextBackList != null) {
                    myListener.onFlipCard(cardId);
                    answerChangeColor();
                }
            }
        });

    }

    // 解答表示
    final void answerChangeColor()
    {
        // Maps the zero-based correct index to a fixed option row; for example, cardCorrectNo 2
        // selects text_layout3. That row gets the card_option_response color, and an index outside
        // 0 to 5 leaves every row unchanged.
        LinearLayout optionlayout = null;
        switch (cardCorrectNo) {

            case 0:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout1);
                break;
            case 1:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout2);
                break;
            case 2:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout3);
                break;
            case 3:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout4);
                break;
            case 4:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout5);
                break;
            case 5:
                optionlayout = (LinearLayout) frashCardLongFaceTextView.findViewById(R.id.text_layout6);
                break;

            default:
                break;
        }

        if (optionlayout != null) {

            optionlayout.setBackgroundColor(getResources().getColor(R.color.card_option_response));
        }

    }



    // ========
    // カード共通操作メソッド
    // ========
    public void rotateView(RotateType rotateType) {
        // Starts the first half of a flip: the container turns from 0 to 90 degrees for
        // ROTATE_RIGHT, or to -90 for ROTATE_LEFT, around its center. RotateAnimationListener
        // completes the turn.
        GZLog.d("4285 FrashCardRenewalFragment rotateView Call");
        float fromDegree = 0f;
        float toDegree = 0f;

        // A call that arrives while a flip is running is dropped, and the flag is cleared, so the
        // call after it starts a new flip.
        if (isRotating) {

            GZLog.d("4285 FrashCardRenewalFragment rotateView スキップ1");

            isRotating = false;

            return;
        }
        isRotating = true;
        // Center of the container in pixels: a 400 by 600 container rotates around (200, 300). The
        // size is read now, so a container that has not been laid out yet gives (0, 0).
        float centerX = container.getWidth() / 2.0f;
        float centerY = container.getHeight() / 2.0f;
        if (rotateType == RotateType.ROTATE_RIGHT) {
            fromDegree = 0.0f;
            toDegree = 90.0f;

        }  else if (rotateType == RotateType.ROTATE_LEFT) {
            fromDegree = 0.0f;
            toDegree = -90.0f;

        } else {

            // Any other RotateType starts no animation and leaves isRotating false.
            GZLog.d("4285 FrashCardRenewalFragment rotateView スキップ2");

            isRotating = false;
            return;
        }
        GZRotate3dAnimation rotation = new GZRotate3dAnimation(fromDegree, toDegree, centerX, centerY, 0.0f, true);
        rotation.setDuration(ROTATION_ANIMATION_DURATION);
        rotation.setInterpolator(new LinearInterpolator());
        // The listener receives -toDegree and 0. After a turn from 0 to 90, the return half runs
        // from -90 to 0, so the swapped side comes in from the opposite edge and ends flat.
        rotation.setAnimationListener(new RotateAnimationListener(-toDegree, 0.0f, centerX, centerY));
        // Fill-after holds the container at its edge-on end angle until the return half replaces
        // the animation.
        rotation.setFillAfter(true);
        container.startAnimation(rotation);
    }

    // ========
    // 通常カード表面カスタム
    // ========
    private void configureNormalFaceCardViews() {
        // 上段枠TextView
        if (TextUtils.isEmpty(cardImageUrlFront)) {
            // Frame rule used by every fill method: with no image URL, show text only, even if the
            // text is also empty; with an image but no text, show the image only; with both, show
            // both.
            TextView textFace = (TextView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_text);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardTextFront)) {
            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_image);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            // Image-only square: the frame's measured height minus a 30 dp margin at top and
            // bottom. For example, a frame measured at 600 px with 30 dp = 60 px gives 600 - 120 =
            // 480, so the image is 480 by 480 px. A frame not yet measured reads as 0.
            params.height = frashCardRenewalFaceTopLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;

        } else {
            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_image);
            TextView textFace = (TextView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_text);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            // Image-and-text square: measured height minus 10 dp minus the frame's layout-param
            // height. For example, measured 600 px, 10 dp = 20 px and a layout height of 200 px
            // give 380 by 380 px.
            params.height = frashCardRenewalFaceTopLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - frashCardRenewalFaceTopLayout.getLayoutParams().height;
            params.width = params.height;
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        }

        // 下段枠TextView
        if (TextUtils.isEmpty(cardImageUrlBack)) {
            // The bottom frame applies the same three-way rule to the back text and back image. A
            // tap on this image opens the back image URL.
            TextView textFace = (TextView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_text);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardTextBack)) {
            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_image);
            imageView.setOnClickListener(new FlashCardBackImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlBack, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceBottomLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;

        } else {
            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_image);
            imageView.setOnClickListener(new FlashCardBackImageTapOnClickListener());
            TextView textFace = (TextView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_text);
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlBack, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceBottomLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - frashCardRenewalFaceBottomLayout.getLayoutParams().height;
            params.width = params.height;
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        }

    }

    // ========
    // ======== 通常カード表面 答え先行カードカスタムメソッド
    // ========
    private void configureNormalFaceCardReverseViews() {
        // 上段枠TextView
        if (TextUtils.isEmpty(cardImageUrlBack)) {

            // Answer-first layout: the back data fills the top frame and the front data the bottom
            // frame. Each image keeps the tap listener for its own URL, so a tap opens the image
            // that is actually shown.
            TextView textFace = (TextView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_text);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardTextBack)) {

            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_image);
            imageView.setOnClickListener(new FlashCardBackImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlBack, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceTopLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;

        } else {
            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_image);
            imageView.setOnClickListener(new FlashCardBackImageTapOnClickListener());
            TextView textFace = (TextView) frashCardRenewalFaceTopLayout.findViewById(R.id.card_renewal_face_top_view_text);
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlBack, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceTopLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - frashCardRenewalFaceTopLayout.getLayoutParams().height;
            params.width = params.height;
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);
        }

        // 下段枠TextView
        if (TextUtils.isEmpty(cardImageUrlFront)) {

            TextView textFace = (TextView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_text);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardTextFront)) {

            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_image);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceBottomLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;

        } else {

            GZSmartImageView imageView = (GZSmartImageView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_image);
            TextView textFace = (TextView) frashCardRenewalFaceBottomLayout.findViewById(R.id.card_renewal_face_bottom_view_text);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardRenewalFaceBottomLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - frashCardRenewalFaceBottomLayout.getLayoutParams().height;
            params.width = params.height;
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);
        }

    }

    // ========
    // 長文カード表面カスタム
    // ========
    private void configureLongTextFaceCardViews() {
        // 上段枠TextView
        if (TextUtils.isEmpty(cardImageUrlFront)) {
            // The flipper child chosen here determines which question views get filled; the
            // text-only case touches no image view.
            flipper.setDisplayedChild(FLIPPER_TEXT_INDEX);
            View currentView = flipper.getCurrentView();
            TextView textFace = (TextView) currentView.findViewById(R.id.view_flipper_text_text_view);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);

        } else if (TextUtils.isEmpty(cardTextFront)) {
            flipper.setDisplayedChild(FLIPPER_IMAGE_INDEX);
            View currentView = flipper.getCurrentView();
            GZSmartImageView imageView = (GZSmartImageView) currentView.findViewById(R.id.view_flipper_image_image_view);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            // Sizes here come from the options frame frashCardLongFaceTextView, not from the
            // flipper that holds the image, using the same 30 dp and 10 dp rules as the normal
            // card.
            params.height = frashCardLongFaceTextView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;

        } else {
            flipper.setDisplayedChild(FLIPPER_IMAGE_AND_TEXT_INDEX);
            View currentView = flipper.getCurrentView();
            GZSmartImageView imageView = (GZSmartImageView) currentView.findViewById(R.id.view_flipper_image_image_view);
            imageView.setOnClickListener(new FlashCardFrontImageTapOnClickListener());
            TextView textFace = (TextView) currentView.findViewById(R.id.view_flipper_text_text_view);
            imageView.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlFront, imageView.getLayoutParams()));
            imageView.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageView.getLayoutParams();
            params.height = frashCardLongFaceTextView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - frashCardLongFaceTextView.getLayoutParams().height;
            params.width = params.height;
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextFront);
            textFace.setText(text);

        }

    }

    // 選択肢表示
    private void cofigureChoiceList(ArrayList<String> list)
    {

        GZLog.d("4285 cofigureChoiceList start");

        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (list != null) {

            GZLog.d("4285 cofigureChoiceList count : " + list.size());

            int counter = 0;

            // Each option goes to the row at its list index, starting from 0, so the first option
            // fills row 1. A list longer than six fills only the first six rows, and the rest are
            // ignored.
            for (String choice : list) {
                showOptionRow(counter, choice);
                counter++;
            }
        }

        GZLog.d("4285 cofigureChoiceList end");

    }

    private void showOptionRow(int listPosition, String option)
    {

        LinearLayout linearlayout = null;

        TextView textfiled = null;

        View viewLine = null;

        // Looks up the text, row layout and divider for the position. A position outside 0 to 5
        // finds none of them, so the check below skips it.
        switch (listPosition) {

            case 0:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text1);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout1);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line1);

                break;

            case 1:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text2);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout2);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line2);

                break;

            case 2:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text3);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout3);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line3);

                break;

            case 3:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text4);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout4);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line4);

                break;

            case 4:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text5);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout5);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line5);

                break;

            case 5:

                textfiled = (TextView)frashCardLongFaceTextView.findViewById(R.id.text_text6);

                linearlayout = (LinearLayout)frashCardLongFaceTextView.findViewById(R.id.text_layout6);

                viewLine = frashCardLongFaceTextView.findViewById(R.id.line6);

                break;

            default:
                break;
        }

        // All three views must be found; otherwise the row is left unchanged.
        if (textfiled != null && linearlayout != null && viewLine != null) {

            String optionWithNumber = (listPosition + 1) + "." + "　" + option;

            textfiled.setText(optionWithNumber);

            textfiled.setVisibility(View.VISIBLE);

            linearlayout.setVisibility(View.VISIBLE);

            viewLine.setVisibility(View.VISIBLE);
        }
    }

    // ========
    // 通常カード裏面カスタム
    // ========
    private void configureNormalBackCardViews() {
        // 上下段枠TextView
        if (TextUtils.isEmpty(cardExplainFront) && TextUtils.isEmpty(cardExplainBack)) {
            // Explanation rule for the back: with neither explanation, the placeholder string goes
            // in the front slot; with only one, it fills only its own slot; with both, both slots
            // are filled.
            TextView textBack = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_text_front);
            textBack.setText(R.string.card_renewal_non_explain_txt);
            textBack.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardExplainFront)) {
            TextView textBack2 = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_text_back);
            String textExplainBack= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainBack);
            textBack2.setText(textExplainBack);
            textBack2.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardExplainBack)) {
            TextView textBack1 = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_text_front);
            String textExplainFront= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainFront);
            textBack1.setText(textExplainFront);
            textBack1.setVisibility(View.VISIBLE);

        } else {
            TextView textBack1 = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_text_front);
            TextView textBack2 = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_text_back);
            String textExplainFront= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainFront);
            String textExplainBack= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainBack);
            textBack1.setText(textExplainFront);
            textBack2.setText(textExplainBack);
            textBack1.setVisibility(View.VISIBLE);
            textBack2.setVisibility(View.VISIBLE);

        }

        // 下段枠TextViewとImageView
        if (TextUtils.isEmpty(cardTextThird) == false) {
            // The detail text gets links after setText. Clearing the auto-link mask stops the
            // TextView's own linking, so links come only from web URLs and from matches of the
            // card_browser_url_tel_regex pattern. The empty scheme makes each matched text its own
            // link target.
            TextView textBack1 = (TextView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_detail_text);
            String cardTextDetail = GZCharSequenceUtil.trimTrailingWhitespace(cardTextThird);
            textBack1.setText(cardTextDetail);
            textBack1.setVisibility(View.VISIBLE);

            // リンク文字列判定
            textBack1.setAutoLinkMask(0);
            Linkify.addLinks(textBack1, Linkify.WEB_URLS);//Webリンク
            Pattern pattern = Pattern.compile(getString(R.string.card_browser_url_tel_regex), Pattern.CASE_INSENSITIVE);
            Linkify.addLinks(textBack1, pattern, "");//電話番号(tel:/)
        }
        if (TextUtils.isEmpty(cardImageUrlThird) == false) {
            // The detail image uses the same 30 dp margin rule, based on the back frame's measured
            // height, and it has no tap listener.
            GZSmartImageView imageBack1 = (GZSmartImageView) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_inframe_view_detail_image);
            imageBack1.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlThird, imageBack1.getLayoutParams()));
            imageBack1.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageBack1.getLayoutParams();
            params.height = frashCardRenewalBackInframeLayout.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;
        }

    }

    // ========
    // 長文カード裏面カスタムメソッド
    // ========
    private void configureLongTextBackCardViews() {
        // 上下段枠TextView
        if (TextUtils.isEmpty(cardExplainFront) && TextUtils.isEmpty(cardExplainBack)) {
            // Same explanation and detail rules as configureNormalBackCardViews, applied to the
            // long-text back view ids.
            TextView textBack =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_text_front);

            textBack.setText(R.string.card_renewal_non_explain_txt);
            textBack.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardExplainFront)) {

            TextView textBack2 =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_text_back);

            String textExplainBack= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainBack);

            textBack2.setText(textExplainBack);
            textBack2.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(cardExplainBack)) {
            TextView textBack1 =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_text_front);
            String textExplainFront= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainFront);
            textBack1.setText(textExplainFront);
            textBack1.setVisibility(View.VISIBLE);

        } else {
            TextView textBack1 =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_text_front);

            TextView textBack2 =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_text_back);

            String textExplainFront= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainFront);

            String textExplainBack= GZCharSequenceUtil.trimTrailingWhitespace(cardExplainBack);

            textBack1.setText(textExplainFront);
            textBack2.setText(textExplainBack);
            textBack1.setVisibility(View.VISIBLE);
            textBack2.setVisibility(View.VISIBLE);

        }

        // 下段枠TextViewとImageView
        if (TextUtils.isEmpty(cardTextThird) == false) {
            TextView textBack1 =  (TextView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_detail_text);
            String cardTextDetail = GZCharSequenceUtil.trimTrailingWhitespace(cardTextThird);
            textBack1.setText(cardTextDetail);
            textBack1.setVisibility(View.VISIBLE);

            // リンク文字列判定
            textBack1.setAutoLinkMask(0);
            // Same linking as on the normal back: web URLs first, then the resource pattern with
            // an empty scheme.
            Linkify.addLinks(textBack1, Linkify.WEB_URLS);//Webリンク
            Pattern pattern = Pattern.compile(getString(R.string.card_browser_url_tel_regex), Pattern.CASE_INSENSITIVE);
            Linkify.addLinks(textBack1, pattern, "");//電話番号(tel:/)

        }
        if (TextUtils.isEmpty(cardImageUrlThird) == false) {
            GZSmartImageView imageBack1 =  (GZSmartImageView) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_view_detail_image);
            imageBack1.setImageUrl(GZUrlUtil.convertImageUrl(cardImageUrlThird, imageBack1.getLayoutParams()));
            imageBack1.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams)imageBack1.getLayoutParams();
            // Square sized from the long-text back frame's measured height minus 30 dp top and
            // bottom.
            params.height = frashCardLongBackTextView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
            params.width = params.height;
        }
    }

    // ========
    // 広告カード本体カスタムメソッド
    // ========
    private void configureAdCardViews() {
        // 上段枠TextView
        if (TextUtils.isEmpty(cardImageUrlFront)) {
            // With no front image, the ad card shows cardTextBack as its text, not cardTextFront.
            TextView textFace = (TextView) renewalAdCard.findViewById(R.id.renewal_ad_card_text);
            String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
            textFace.setText(text);
            textFace.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(cardTextBack)) {
            // Image without back text: only the image is shown, and adjustViewBounds lets the view
            // follow the image's aspect ratio.
            FlashCardRenewalAdImageView = (GZSmartImageView) renewalAdCard.findViewById(R.id.renewal_ad_card_image);
            String imageUrl = GZUrlUtil.convertImageUrl(cardImageUrlFront, FlashCardRenewalAdImageView.getLayoutParams());
            FlashCardRenewalAdImageView.setImageUrl(imageUrl);
            FlashCardRenewalAdImageView.setVisibility(View.VISIBLE);
            FlashCardRenewalAdImageView.setAdjustViewBounds(true);

        } else {
            FlashCardRenewalAdImageView = (GZSmartImageView) renewalAdCard.findViewById(R.id.renewal_ad_card_image);
            String imageUrl = GZUrlUtil.convertImageUrl(cardImageUrlFront, FlashCardRenewalAdImageView.getLayoutParams());
            FlashCardRenewalAdImageView.setImageUrl(imageUrl);
            FlashCardRenewalAdImageView.setVisibility(View.VISIBLE);
            FlashCardRenewalAdImageView.setAdjustViewBounds(true);
            // In the image-and-text case, only non-learning cards also show the text; a card with
            // isAd set shows the image alone.
            if (isAd != true) {
                TextView textFace = (TextView) renewalAdCard.findViewById(R.id.renewal_ad_card_text);
                String text = GZCharSequenceUtil.trimTrailingWhitespace(cardTextBack);
                textFace.setText(text);
                textFace.setVisibility(View.VISIBLE);
            }
        }

        // 広告カードフッター TextView
        if (!TextUtils.isEmpty(customUrl)) {
            // The detail view is only made visible here. Its touch handler is attached in
            // setFromAdFragmentToActivity under the same customUrl check.
            seeInDetailTextView = (TextView) flashcardRenewalAdFooterView.findViewById(R.id.flashcard_renewal_ad_common_view_see_in_detail);
            seeInDetailTextView.setVisibility(View.VISIBLE);
        }

    }

    // ========
    // インナークラス
    // ========
    class FlashCardFrontImageTapOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens a dialog for the front image URL as it is when the tap happens, shown through
            // getFragmentManager() with no tag.
            TapFlashCardImageDialogFragment fragment = TapFlashCardImageDialogFragment.newInstance(cardImageUrlFront);
            fragment.show(getFragmentManager(), null);
        }
    }

    class FlashCardBackImageTapOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the front listener, but for the back image URL.
            TapFlashCardImageDialogFragment fragment = TapFlashCardImageDialogFragment.newInstance(cardImageUrlBack);
            fragment.show(getFragmentManager(), null);
        }
    }

    // ========
    // Activityに処理を移譲するメソッド
    // ========
    private void setFromNormalFragmentToActivity(){

        // 各fragmentを保持インターフェース
        myListener.onSaveFragmentInstance(pagerPosition, this);

        // ロングタップイベントハンドラ（表面上段）
        if (!TextUtils.isEmpty(cardTextFront)) {
            // The top-frame long press is attached only when cardTextFront is non-empty, even on
            // answer-first cards whose top frame shows the back data. It always returns true, so
            // the long press is consumed even when rejected.
            frashCardRenewalFaceTopLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!GZClickEventUtil.isClickEvent()) {
                        return true;
                    }

                    myListener.onTouchFaceTopCard(pagerPosition);
                    return true;
                }

            });
        }

        // ロングタップイベントハンドラ（表面下段）
        if (!TextUtils.isEmpty(cardTextBack)) {
            // The bottom-frame long press is keyed on cardTextBack and consumes the press in the
            // same way.
            frashCardRenewalFaceBottomLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!GZClickEventUtil.isClickEvent()) {
                        return true;
                    }

                    myListener.onTouchFaceBottomCard(pagerPosition);
                    return true;
                }

            });
        }

        // イベントハンドラ（裏面）
        if (!TextUtils.isEmpty(cardExplainFront) || !TextUtils.isEmpty(cardExplainBack)) {
            // The back handler is attached when either explanation is non-empty. An
            // OnTouchListener receives every event of a gesture, so onTouchBackCard can fire on
            // down, move and up, as far as GZClickEventUtil.isClickEvent() lets them through.
            backTextCard = (LinearLayout) frashCardRenewalBackInframeLayout.findViewById(R.id.card_renewal_back_text_card);
            backTextCard.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!GZClickEventUtil.isClickEvent()) {
                        return true;
                    }

                    myListener.onTouchBackCard(pagerPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Registers the ad fragment with the host. Only when customUrl is non-empty do the footer
     * detail view and the ad image both report taps to onTouchSeeInDetail.
     */
    private void setFromAdFragmentToActivity(){
        // 各fragmentを保持インターフェース
        myListener.onSaveFragmentInstance(pagerPosition, this);

        // イベントハンドラ（広告カード・詳しく見るリンク）
        if (TextUtils.isEmpty(customUrl) == false) {
            seeInDetailTextView = (TextView) flashcardRenewalAdFooterView.findViewById(R.id.flashcard_renewal_ad_common_view_see_in_detail);
            seeInDetailTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP reports the tap. Other actions return true, so this view
                    // keeps receiving the gesture until the up event, and returning false on
                    // ACTION_UP lets the view's own handling run.
                    if (event.getAction() != MotionEvent.ACTION_UP) return true;

                    myListener.onTouchSeeInDetail(pagerPosition);
                    return false;
                }
            });

            // The image handler is attached only when an image URL exists, because only then did
            // configureAdCardViews show the image view.
            if (TextUtils.isEmpty(cardImageUrlFront) == false) {
                FlashCardRenewalAdImageView = (GZSmartImageView) renewalAdCard.findViewById(R.id.renewal_ad_card_image);
                FlashCardRenewalAdImageView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP) return true;

                        myListener.onTouchSeeInDetail(pagerPosition);
                        return false;
                    }

                });
            }
        }
    }

    // 長文カード専用ハンドラ
    private void setFromLongTextFragmentToActivity(){

        // 各fragmentを保持インターフェース
        myListener.onSaveFragmentInstance(pagerPosition, this);

        // 表面の問題文タッチイベント
        if (!TextUtils.isEmpty(cardTextFront)) {

            // Reads the text layout from the flipper's current child. When cardTextFront is
            // non-empty, configureLongTextFaceCardViews has selected the text child or the
            // image-and-text child.
            flashCardLongTextfaceTextCard = (LinearLayout) flipper.getCurrentView().findViewById(R.id.view_flipper_text_text_view_layout);
            flashCardLongTextfaceTextCard.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!GZClickEventUtil.isClickEvent()) {
                        return true;
                    }

                    myListener.onTouchLongTextFaceCard(pagerPosition);
                    return true;
                }

            });

        }

        // イベントハンドラ（裏面）
        if (!TextUtils.isEmpty(cardExplainFront)) {

            // The long-text back handler depends only on cardExplainFront, whereas the normal card
            // accepts either explanation.
            flashCardLongTextBackTextCard = (LinearLayout) frashCardLongBackTextView.findViewById(R.id.card_renewal_long_text_back_text_card);
            flashCardLongTextBackTextCard.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!GZClickEventUtil.isClickEvent()) {
                        return true;
                    }

                    myListener.onTouchBackCard(pagerPosition);
                    return true;
                }
            });

        }
    }

    /**
     * Second half of a flip. It stores the angles and the center passed by rotateView; when the
     * first half ends, it swaps the visible side and rotates the container back to flat.
     */
    class RotateAnimationListener extends AnimationListenerAdapter {
        float start;

        float end;

        float centerX;

        float centerY;

        public RotateAnimationListener(float start, float end, float centerX, float centerY) {
            this.start = start;
            this.end = end;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posts the work to the container's message queue, so it runs after the end callback
            // has returned.
            container.post(new Runnable() {
                @Override
                public void run() {

                    if(isQuizOption) {

                        // If cardStatus is true, the back is shown and the flag becomes false; if
                        // it is false, the face is shown and the flag becomes true. Afterwards the
                        // flag is true exactly when the face is up.
                        if (cardStatus) {

                            flashcardlongtextfacelayout.setVisibility(View.GONE);

                            flashcardlongtextbacklayout.setVisibility(View.VISIBLE);

                            cardStatus = false;

                            GZLog.d("4285 FrashCardRenewalFragment onAnimationEnd 長文カード裏表示");

                        } else {

                            flashcardlongtextfacelayout.setVisibility(View.VISIBLE);

                            flashcardlongtextbacklayout.setVisibility(View.GONE);

                            cardStatus = true;

                            GZLog.d("4285 FrashCardRenewalFragment onAnimationEnd 長文カード表表示");
                        }

                    } else {

                        if (cardStatus) {

                            flashcardRenewalFaceLayout.setVisibility(View.GONE);
                            flashcardRenewalBackLayout.setVisibility(View.VISIBLE);

                            cardStatus = false;

                            GZLog.d("4285 FrashCardRenewalFragment onAnimationEnd 通常カード裏表示");

                        } else {

                            flashcardRenewalFaceLayout.setVisibility(View.VISIBLE);
                            flashcardRenewalBackLayout.setVisibility(View.GONE);

                            cardStatus = true;

                            GZLog.d("4093 FrashCardRenewalFragment onAnimationEnd 通常カード表表示");
                        }
                    }

                    // Return half: after a ROTATE_RIGHT turn it runs from -90 to 0, and fill-after
                    // keeps the flat end state.
                    GZRotate3dAnimation rotate3dAnimation = new GZRotate3dAnimation(start, end, centerX, centerY, 0.0f, false);

                    rotate3dAnimation.setDuration(ROTATION_ANIMATION_DURATION);

                    rotate3dAnimation.setInterpolator(new LinearInterpolator());

                    rotate3dAnimation.setFillAfter(true);

                    container.startAnimation(rotate3dAnimation);

                    // The flag is cleared as soon as the return half starts, so a new rotateView
                    // can begin while that half is still running.
                    isRotating = false;

                    // Reports the side now visible. A long-text face goes to
                    // onTouchLongTextFaceCard, a normal face goes to both the top and bottom
                    // callbacks, and any back goes to onTouchBackCard.
                    if (isQuizOption) {

                        if (cardStatus) {

                            myListener.onTouchLongTextFaceCard(pagerPosition);

                        } else {

                            myListener.onTouchBackCard(pagerPosition);
                        }

                    } else {

                        if (cardStatus) {

                            myListener.onTouchFaceTopCard(pagerPosition);
                            myListener.onTouchFaceBottomCard(pagerPosition);

                        } else {

                            myListener.onTouchBackCard(pagerPosition);
                        }
                    }
                }

            });

        }
    }

    // チュートリアル
    private void showGestureCoachMark() {
        // The finished flag is stored before the dialog is shown, so the dialog appears only once,
        // however it is dismissed.
        TutorialStatusManager.sharedInstance().setFinishedCardSetFlashCardGestureTutorial(true);
        FlashCardGestureDialogFragment fragment = FlashCardGestureDialogFragment.newInstance();
        fragment.show(getFragmentManager(), null);
    }

    // ========
    // インターフェース
    // ========
    public interface FrashCardRenewalFragmentListener {
        // 通常カードイベントインターフェース
        public void onTouchFaceTopCard(int position);
        /**
         * Called on a long press of the bottom frame, when a question-first answer is revealed,
         * and after a flip ends on a normal face.
         */
        public void onTouchFaceBottomCard(int position);
        /**
         * Called for touches on the back explanation area and each time a flip ends on the back.
         */
        public void onTouchBackCard(int position);
        /**
         * Called with the card id when a question-first answer is revealed or an answer area with
         * options is tapped.
         */
        public void onFlipCard(long cardId);
        // 長文カードイベントインターフェース
        public void onTouchLongTextFaceCard(int position);
        // 広告カードイベントインターフェース
        public void onTouchSeeInDetail(int position);
        // フラグメントインスタンス保持インターフェース
        public void onSaveFragmentInstance(int pagerPosition, FrashCardRenewalFragment frashCardRenewalFragment);
    }

}
