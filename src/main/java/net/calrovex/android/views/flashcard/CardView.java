/*
 * Renders one flashcard as two stacked faces inside a container and flips between them with a
 * two-stage 3D rotation. setupCardView fills both faces from a CardModel, sizes them and sets the
 * knowing check image and info button; the model is kept for the click listeners, which read it,
 * so it has to run before any face is tapped. Taps and flings on the container call rotateView,
 * which turns the container from 0 to plus or minus 90 degrees; RotateAnimationListener then swaps
 * the visible face, turns it from the opposite 90 back to 0 and reports the flip. The fields front
 * and isRotating are shared by these steps, and the callback can veto a rotation or a knowing
 * toggle.
 */
package net.calrovex.android.views.flashcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;

/**
 * カードView
 *
 *
 */
public class CardView extends LinearLayout {

    /********************************************************************************
     *
     * コールバック
     *
     *******************************************************************************/
    public interface CardViewCallback {
        /**
         * Called once the second half of a flip has started; this class always passes true for
         * animated.
         */
        void didRotateCardView(CardView cardView, boolean animated);
        /**
         * Receives the new knowing value after shouldKnowing accepted it, together with the card's
         * id.
         */
        void pushedKnowing(CardView cardView, Boolean knowing, final Long cardId);
        void pushedInfoButton(CardView cardView);
        void longPressed(CardView cardView);
        void handleCustomUrl(String url);
        /**
         * Asked before each rotation; returning false cancels it before any animation or state
         * change.
         */
        Boolean shouldRotateCardView(CardView cardView);
        /**
         * Asked with the already toggled value; false makes the click listener restore the
         * previous value.
         */
        Boolean shouldKnowing(CardView callingView, Boolean knowing);
    }

    /**
     * Sets the direction of the first half turn: right goes from 0 to 90 degrees, left from 0 to
     * -90.
     */
    public static enum RotateType {
        ROTATE_RIGHT, ROTATE_LEFT
    }

    /********************************************************************************
     *
     * メンバ変数
     *
     *******************************************************************************/
    FrameLayout  container;
    /**
     * Shown while front is true; backView is shown otherwise.
     */
    GZSurfaceView frontView;
    GZSurfaceView backView;
    /**
     * Fed every touch on the container; its listener turns taps and flings into rotations and long
     * presses into the callback.
     */
    GestureDetector gestureDetector;
    /**
     * True from the start of a flip's first half until its second half begins; blocks new
     * rotations meanwhile.
     */
    boolean isRotating;
    /**
     * Which face is visible; changed by setFront and by the rotation listener.
     */
    boolean front;

    CardViewCallback cardViewCallback;
    /**
     * Set only by setupCardView with a non-null model; the click listeners read it without null
     * checks.
     */
    CardModel cardModel;

    /********************************************************************************
     *
     * 定数
     *
     *******************************************************************************/
    private static final int ROTATION_ANIMATION_DURATION = 200;

    /**
     * Inflates the card layout into this view, then gives both faces the same kinds of listeners
     * so either face behaves alike; the faces differ only in background.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_card, this);

        // A new card starts with the front face counted as visible.
        front = true;

        gestureDetector = new GestureDetector(getContext(), new CardViewGestureListener());

        // 回転用のコンテナView
        container = (FrameLayout) this.findViewById(R.id.card_container);
        // Because the gesture listener's onDown returns true, the detector reports the down event
        // as handled and the container keeps receiving the rest of the gesture.
        container.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        frontView = (GZSurfaceView) this.findViewById(R.id.card_front);
        frontView.setOnInfoButtonClickListener(new OnInfoButtonClickListener());
        frontView.setOnKnowingImageClickListener(new OnKnowingImageClickListener());
        frontView.setOnMoreTextViewClickListener(new OnMoreTextViewClickListener());
        frontView.setBackgroundResource(R.drawable.quiz_cardface);

        backView = (GZSurfaceView) this.findViewById(R.id.card_back);
        backView.setOnInfoButtonClickListener(new OnInfoButtonClickListener());
        backView.setOnKnowingImageClickListener(new OnKnowingImageClickListener());
        backView.setOnMoreTextViewClickListener(new OnMoreTextViewClickListener());
        backView.setBackgroundResource(R.drawable.quiz_cardface_back);
    }

    /********************************************************************************
     *
     * パブリックメソッド
     *
     *******************************************************************************/
    public void setupCardView(CardModel cardModel, Integer position, Integer maxHeight) {

        // A null model leaves the view untouched, including any model set earlier.
        if (cardModel != null) {

            this.cardModel = cardModel;

            // Each face gets maxHeight minus a margin on both sides: with maxHeight 600 and a 16
            // px margin, both faces get height 568. maxHeight and position must be non-null, since
            // they are unboxed or dereferenced.
            final int margin = this.getResources().getDimensionPixelSize(R.dimen.spacing_small);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) frontView.getLayoutParams();
            params1.height = (maxHeight - margin * 2);
            frontView.setLayoutParams(params1);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) backView.getLayoutParams();
            params2.height = (maxHeight - margin * 2);
            backView.setLayoutParams(params2);

            // 表
            setupContentView(frontView, cardModel.cardTextFront,
                    cardModel.cardTextFront,
                    cardModel.cardExplainFront,
                    cardModel.cardImageUrlFront
            );

            // 裏
            setupContentView(backView, cardModel.cardTextBack,
                    cardModel.cardTextBack,
                    cardModel.cardExplainBack,
                    cardModel.cardImageUrlBack
            );

            // 覚えているかどうか(広告場合は無し)
            if (cardModel.isAd() == false) {
                // Both faces show the same check image; ad cards skip this step and keep whatever
                // image the faces already had.
                int imageResID;
                if (cardModel.knowing) {
                    imageResID = R.drawable.btn_check_on;
                } else {
                    imageResID = R.drawable.btn_check_off;
                }
                frontView.setKnowingImageResource(imageResID);
                backView.setKnowingImageResource(imageResID);
            }

            // i ボタン表示
            boolean isThirdSide = !TextUtils.isEmpty(cardModel.cardTextThird) || !TextUtils.isEmpty(cardModel.cardImageUrlThird);
            // The info button appears on one face at most and only when a third side exists: on
            // the back for position 0 and on the front for any other position. A card at position
            // 2 with third-side text shows it on the front only; with no third-side text or image
            // it is hidden on both.
            boolean isFirst = position.equals(0);
            frontView.setInfoButtonVisibility(!isThirdSide || isFirst ? View.GONE : View.VISIBLE);
            backView.setInfoButtonVisibility(!isThirdSide || !isFirst ? View.GONE : View.VISIBLE);
        }
    }

    /********************************************************************************
     *
     * プライベートメソッド
     *
     *******************************************************************************/
    /**
     * 各カード面の構築
     */
    private void setupContentView(final GZSurfaceView surfaceView, final String cardText, final String richText, final String explainText,
                                  final String imageUrl) {

        // 画像
        if (!TextUtils.isEmpty(imageUrl)) {

            // A face with a non-empty image URL gets the image-and-text view type, text and image.
            surfaceView.setCardViewType(GZSurfaceView.CardViewType.CardViewTypeImageAndText, cardModel.isAd());
            // The first markdown argument is passed empty; the explanation and card text fill the
            // other two.
            surfaceView.setMarkdownText("", explainText, cardText);

            // 画像URLを設定
            surfaceView.setImageUrl(imageUrl);
        }
        else if (!TextUtils.isEmpty(cardText)) {
            // 説明の有無でタイプを切り替え
            if (TextUtils.isEmpty(explainText)) {
                // Without an image, a non-empty text picks the plain rich-text type when there is
                // no explanation and the type with an explanation otherwise; an empty text and
                // image leaves the face as it was.
                surfaceView.setCardViewType(GZSurfaceView.CardViewType.CardViewTypeRichText, cardModel.isAd());
            } else {
                surfaceView.setCardViewType(GZSurfaceView.CardViewType.CardViewTypeRichTextAndExplain, cardModel.isAd());
            }
            if (surfaceView == backView) {
                surfaceView.setMarkdownText("", explainText, cardText);
            } else {
                surfaceView.setMarkdownText("", explainText, cardText);
            }
        }
    }

    /**
     * Package-private; until it is set every callback call is skipped and rotations are never
     * vetoed.
     */
    void setCallBack(CardViewCallback callBack) {
        this.cardViewCallback = callBack;
    }


    /**
     * Switches faces at once, with no animation or callback, and keeps front in step with the
     * visible face.
     */
    public void setFront(boolean front) {
        this.front = front;

        if (front) {
            frontView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        } else {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFront() {
        return front;
    }


    /**
     * カードを回転する
     *
     * @param rotateType
     * @param animated  アニメーションの有無
     */
    public void rotateView(RotateType rotateType, boolean animated) {

        // A tap or fling during a flip is dropped, not queued.
        if (isRotating) {
            return;
        }

        // The veto is checked before isRotating is set, so a refused rotation leaves no state
        // behind.
        if (cardViewCallback != null && !cardViewCallback.shouldRotateCardView(this)) {
            return;
        }

        isRotating = true;

        float fromDegree = 0.0f;
        float toDegree   = 0.0f;

        // The pivot is the container's centre as measured now; before layout both values are 0.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;

        // The first half always starts at 0 and ends at +90 for right or -90 for left, leaving the
        // card edge-on.
        switch (rotateType) {
            case ROTATE_RIGHT:
                fromDegree = 0.0f;
                toDegree   = 90.0f;
                break;
            case ROTATE_LEFT:
                fromDegree = 0.0f;
                toDegree   = -90.0f;
                break;
            default:
                return;
        }

        // Animation
        GZRotate3dAnimation rotateAnim = new GZRotate3dAnimation(fromDegree, toDegree,
                centerX, centerY, 0f, true);
        // Linear timing keeps the speed even across the joint between the two 200 ms halves.
        rotateAnim.setDuration(ROTATION_ANIMATION_DURATION);
        rotateAnim.setInterpolator(new LinearInterpolator());

        // 後半は反対側の90度から0度へ戻す
        switch (rotateType) {
            // The second half starts from the mirror angle: right goes 0 to 90 then -90 to 0, left
            // goes 0 to -90 then 90 to 0, so the new face turns in from the far side.
            case ROTATE_RIGHT:
                toDegree   = -90.0f;
                break;
            case ROTATE_LEFT:
                toDegree   = 90.0f;
                break;
            default:
        }
        final float _fromDegree = toDegree;

        rotateAnim.setAnimationListener(new RotateAnimationListener(_fromDegree, 0.0f, centerX, centerY));
        // Fill-after holds the container at 90 degrees until the listener starts the second half,
        // so the old face does not flash back into view.
        rotateAnim.setFillAfter(true);
        container.startAnimation(rotateAnim);
    }

    public CardModel getCardModel() {
        return cardModel;
    }

    public GZSurfaceView getFrontView() {
        return frontView;
    }

    public GZSurfaceView getBackView() {
        return backView;
    }

    /********************************************************************************
     *
     * カードViewのジェスチャ
     *
     *******************************************************************************/

    /**
     * ジェスチャ
     *
     *
     */
    class CardViewGestureListener implements GestureDetector.OnGestureListener {

        /**
         * Returning true on down is what lets the detector go on to report taps, flings and long
         * presses.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * Scrolls are ignored.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (cardViewCallback != null) {
                cardViewCallback.longPressed(CardView.this);
            }
        }

        /**
         * Direction comes only from the start and end X: a fling ending further right rotates
         * right, anything else, including equal X, rotates left. Velocity is not used.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float v, float v2) {

            if (event1.getX() < event2.getX()) {
                rotateView(RotateType.ROTATE_RIGHT, true);
            } else {
                rotateView(RotateType.ROTATE_LEFT, true);
            }
            return false;
        }

        /**
         * Taps strictly inside the left half rotate left; a tap at x 0, on the centre line or in
         * the right half rotates right. With a width of 301 the half is 150 by integer division,
         * so x 149.9 goes left and x 150 goes right.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final float x = e.getX();
            if (0 < x && x < container.getWidth()/2) {
                rotateView(RotateType.ROTATE_LEFT, true);
            } else {
                rotateView(RotateType.ROTATE_RIGHT, true);
            }
            return false;
        }
    }

    /********************************************************************************
     *
     * 覚えているチェックボタン
     *
     *******************************************************************************/

    /**
     * 覚えてるかどうかボタン
     */
    class OnKnowingImageClickListener implements View.OnClickListener {

        /**
         * Without a callback the toggle is kept and nothing is reported.
         */
        @Override
        public void onClick(View v) {

            GZLog.d("OnKnowingImageClick");

            // The model is toggled first, so shouldKnowing and pushedKnowing both receive the new
            // value. A refused toggle is taken back.
            cardModel.knowing = !cardModel.knowing;
            if (cardViewCallback != null) {
                if(!cardViewCallback.shouldKnowing(CardView.this, cardModel.knowing)) {
                    cardModel.knowing = !cardModel.knowing;
                    return;
                }
                cardViewCallback.pushedKnowing(CardView.this, cardModel.knowing, cardModel.cardId);
            }
        }
    }

    /********************************************************************************
     *
     * インフォボタン
     *
     *******************************************************************************/

    /**
     * インフォボタン
     *
     *
     */
    class OnInfoButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            GZLog.d("OnInfoButtonClick");

            if (cardViewCallback != null) {
                cardViewCallback.pushedInfoButton(CardView.this);
            }
        }
    }

    /********************************************************************************
     *
     * もっと見るテキスト
     *
     *******************************************************************************/
    class OnMoreTextViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Both the tracking event and the URL handoff happen only when a callback is set, and
            // both use cardModel.customUrl.
            if (cardViewCallback != null) {
                GZMixpanelManager.track(GZMixpanelManager.Event.BANNER_FLASHCARD_TAP
                        , new GZJSONObjectUtil.Builder()
                                .put("URL", cardModel.customUrl)
                                .build());
                cardViewCallback.handleCustomUrl(cardModel.customUrl);
            }
        }
    }

    /********************************************************************************
     *
     * アニメーションリスナ
     *
     *******************************************************************************/

    /**
     * 回転後処理
     *
     * NOTE:
     * 表裏の切り替えと後半の回転はpostで実行する
     */
    class RotateAnimationListener  extends AnimationListenerAdapter {

        /**
         * start and end are the second half's angles, fixed when the first half begins; the pivot
         * is kept from then too, so a resize mid-flip does not move it.
         */
        float start;
        float end;
        float centerX;
        float centerY;

        public RotateAnimationListener(float start, float end, float centerX, float centerY) {
            super();
            this.start = start;
            this.end = end;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void onAnimationEnd(final Animation animation) {

            // Runs on the view's message queue, after the first half's end callback has returned.
            CardView.this.post(new Runnable() {
                @Override
                public void run() {

                    // View 切り替え
                    if (front) {
                        // The faces are swapped while the card is edge-on at 90 degrees, so the
                        // change is not seen.
                        frontView.setVisibility(View.GONE);
                        backView.setVisibility(View.VISIBLE);
                        front = false;
                    } else {
                        frontView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.GONE);
                        front = true;
                    }

                    // 回転アニメーションを開始
                    GZRotate3dAnimation rotateAnim = new GZRotate3dAnimation(start, end,
                            centerX, centerY, 0f, false);
                    rotateAnim.setDuration(ROTATION_ANIMATION_DURATION);
                    rotateAnim.setInterpolator(new LinearInterpolator());
                    // Fill-after keeps the final 0 degree pose once the second half ends.
                    rotateAnim.setFillAfter(true);
                    container.startAnimation(rotateAnim);

                    // Rotations are allowed again as soon as the second half starts, not when it
                    // ends; a new first half replaces this animation on the container.
                    isRotating = false;

                    // コールバック
                    if (cardViewCallback != null) {
                        // Reported after the faces are swapped, so isFront already returns the new
                        // side.
                        cardViewCallback.didRotateCardView(CardView.this, true);
                    }
                }
            });
        }
    }

}
