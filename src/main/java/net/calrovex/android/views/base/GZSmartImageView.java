package net.calrovex.android.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * An image view that loads its image from a URL in the background, with a fallback drawable,
 * and that can draw its image clipped to a circle (member icons).
 */
public class GZSmartImageView extends SmartImageView {

    private boolean drawCircle;
    private final Path circlePath = new Path();

    public GZSmartImageView(Context context) {
        super(context);
    }

    public GZSmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            circlePath.reset();
            circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
