package net.calrovex.android.views.tutorial.coarch_mark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;

/**
 * Coach-mark speech balloon: a message box with an arrow on its top or bottom side. It stays hidden
 * until createBalloonTutorial, and fades in and out.
 */
public class BalloonTutorialView extends LinearLayout {

    /**
     * The side of the message box that carries the arrow.
     */
    public enum TutorialDirectionType {
        TUTORIAL_DIRECTION_TYPE_TOP,
        TUTORIAL_DIRECTION_TYPE_BOTTOM
    }

    /**
     * Where the message box and its arrow stand across the view.
     */
    public enum TutorialHorizontalGravityType {
        TUTORIAL_GRAVITY_TYPE_LEFT,
        TUTORIAL_GRAVITY_TYPE_CENTER,
        TUTORIAL_GRAVITY_TYPE_RIGHT
    }

    private static final int ANIMATION_DURATION = 300;
    /**
     * The arrow's size, as in view_balloon_tutorial.
     */
    private static final float ARROW_WIDTH_DP = 16;
    private static final float ARROW_HEIGHT_DP = 10;

    private final TextView messageTextView;
    private final View topArrowView;
    private final View bottomArrowView;

    public BalloonTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_balloon_tutorial, this);

        messageTextView = (TextView) findViewById(R.id.title_text_view);
        topArrowView = findViewById(R.id.balloon_tutorial_top_arrow);
        bottomArrowView = findViewById(R.id.balloon_tutorial_bottom_arrow);
        setVisibility(View.GONE);
    }

    /**
     * Shows the balloon with the message. offsetX moves the arrow sideways and offsetY the whole
     * balloon downwards, both in dp.
     */
    public void createBalloonTutorial(Resources resources, String message, TutorialDirectionType directionType,
            TutorialHorizontalGravityType gravityType, int offsetX, int offsetY) {
        int gravity;
        switch (gravityType) {
            case TUTORIAL_GRAVITY_TYPE_LEFT:
                gravity = Gravity.LEFT;
                break;
            case TUTORIAL_GRAVITY_TYPE_RIGHT:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        boolean arrowOnTop = directionType == TutorialDirectionType.TUTORIAL_DIRECTION_TYPE_TOP;
        View arrowView = arrowOnTop ? topArrowView : bottomArrowView;

        messageTextView.setText(message);
        messageTextView.setBackgroundColor(resources.getColor(R.color.macho_coachmark_messagebox));
        ((LayoutParams) messageTextView.getLayoutParams()).gravity = gravity;

        int arrowWidth = GZViewSizeConvertUtil.getPixelFromDp(resources, ARROW_WIDTH_DP);
        int arrowHeight = GZViewSizeConvertUtil.getPixelFromDp(resources, ARROW_HEIGHT_DP);
        // A triangle whose point faces away from the message box.
        Path path = new Path();
        path.moveTo(0, arrowOnTop ? arrowHeight : 0);
        path.lineTo(arrowWidth, arrowOnTop ? arrowHeight : 0);
        path.lineTo(arrowWidth / 2f, arrowOnTop ? 0 : arrowHeight);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, arrowWidth, arrowHeight));
        arrow.getPaint().setColor(resources.getColor(R.color.macho_coachmark_arrow));
        arrowView.setBackgroundDrawable(arrow);
        ((LayoutParams) arrowView.getLayoutParams()).gravity = gravity;
        arrowView.setTranslationX(GZViewSizeConvertUtil.getPixelFromDp(resources, offsetX));
        arrowView.setVisibility(View.VISIBLE);
        (arrowOnTop ? bottomArrowView : topArrowView).setVisibility(View.GONE);

        setTranslationY(GZViewSizeConvertUtil.getPixelFromDp(resources, offsetY));
        requestLayout();
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(ANIMATION_DURATION).setListener(null);
    }

    /**
     * Fades the balloon out and hides it. A balloon that isn't shown stays as it is.
     */
    public void dismissBalloonTutorial() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
    }
}
