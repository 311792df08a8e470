package net.calrovex.machoui.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Donut chart of currentValue out of maxValue: a pale full ring with the filled share drawn over
 * it clockwise from the top, in the colour of its {@link CardViewStyle}. The values are plain
 * fields; a call to updateDonut shows them.
 */
public class MachoDonutView extends View {
    private static final long ANIMATION_MILLIS = 800L;
    private static final int TRACK_ALPHA = 0x40;

    public int currentValue;
    public int maxValue;

    float sweepAngle;
    private CardViewStyle cardViewStyle = CardViewStyle.Mastered;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MachoDonutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCardViewStyle(CardViewStyle cardViewStyle) {
        this.cardViewStyle = cardViewStyle;
        invalidate();
    }

    /** Shows the current values at once. */
    public void updateDonut() {
        cancelAnimation();
        sweepAngle = targetSweepAngle();
        invalidate();
    }

    /** Fills the ring from empty up to the current values, starting after delayMillis. */
    public void updateDonut(long delayMillis) {
        cancelAnimation();
        sweepAngle = 0f;
        animator = ValueAnimator.ofFloat(0f, targetSweepAngle());
        animator.setStartDelay(delayMillis);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        invalidate();
    }

    /** The filled share in degrees: none without a maximum, the whole ring once it is reached. */
    float targetSweepAngle() {
        if (maxValue <= 0) {
            return 0f;
        }
        return 360f * Math.max(0, Math.min(currentValue, maxValue)) / maxValue;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size * 0.15f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(cardViewStyle.colorResId));
        paint.setAlpha(TRACK_ALPHA);
        canvas.drawOval(oval, paint);
        paint.setAlpha(0xFF);
        canvas.drawArc(oval, -90f, sweepAngle, false, paint);
    }
}
