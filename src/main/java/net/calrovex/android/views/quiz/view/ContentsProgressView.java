/*
 * Draws a pill-shaped bar: a rounded background plus up to four colored fills, each sized as a
 * fraction of the width. setProgress or setFirstProgress store those fractions and rebuild the
 * fill rectangles. onSizeChanged rebuilds every shape from the measured size, and onDraw paints
 * only from these cached shapes. Each fill is a left half-disc and a rectangle, plus a right
 * half-disc when the fill is full.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.ProgressModel;

public class ContentsProgressView extends View {

	private RectF mLeftCornerRectf;
	private RectF mRightCornerRectf;
	private RectF mBackgroundRectf;
	
	private int mViewWidth;
	private int mViewHeight;
	
	private int mCornerDp;
	
	private int mBackgroundColor = getResources().getColor(R.color.gray_4);
	
	private ProgressInfo firstProgressInfo = new ProgressInfo(getResources().getColor(R.color.green));
	private ProgressInfo secondProgressInfo = new ProgressInfo(getResources().getColor(R.color.green_1));
	private ProgressInfo masterProgressInfo = new ProgressInfo(getResources().getColor(R.color.blue_3));
	private ProgressInfo learnedProgressInfo = new ProgressInfo(getResources().getColor(R.color.gray_1));
	
	private Paint mPaint = new Paint();
	
	public ContentsProgressView(Context context) {
        this(context, null);
    }

    public ContentsProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
   
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        
    	mViewWidth = w;
        mViewHeight = h;
    	
    	// The corner radius is half the height, so both ends are semicircles; for example, a
    	// height of 20 gives a radius of 10 and 20-pixel-wide corner squares.
    	mCornerDp = mViewHeight / 2;
    	
        mBackgroundRectf = new RectF(0, 0, mViewWidth, mViewHeight);
        mLeftCornerRectf = new RectF(0, 0, mCornerDp * 2, mViewHeight);
        mRightCornerRectf = new RectF(mViewWidth - (mCornerDp * 2), 0, mViewWidth, mViewHeight);
        
        // Progress may be set before the view has a size (width 0), so the fill rectangles are
        // recomputed here with the real width.
        calcProgressRect();
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
    	mPaint.setColor(mBackgroundColor);
    	canvas.drawRoundRect(mBackgroundRectf, mCornerDp, mCornerDp, mPaint);
    	
    	// This order sets the layering: learned is painted first and master last, so each later
    	// fill covers earlier ones where they overlap.
    	ProgressInfo[] progressInfoArray = {learnedProgressInfo, firstProgressInfo, secondProgressInfo, masterProgressInfo};
    	
    	for (int i = 0; i < progressInfoArray.length; i++) {
    		
    		ProgressInfo progressInfo = progressInfoArray[i];
    		if (!progressInfo.isEmptyProgress()) {
    			mPaint.setColor(progressInfo.color);
    			// A start of 90 and a sweep of 180 with useCenter fills the left half-disc,
    			// running from the bottom through the left edge to the top.
    			canvas.drawArc(mLeftCornerRectf, 90, 180, true, mPaint);
    			canvas.drawRect(progressInfo.rect, mPaint);
    			
    			if (progressInfo.isFullProgress()) {
    				// A start of 270 and a sweep of 180 fills the right half-disc, which closes
    				// the end only when this fill reaches full width.
    				canvas.drawArc(mRightCornerRectf, 270, 180, true, mPaint);
    			}
    		}
    	}
    }
    
    /**
     * 各進捗率をセットする（自動的に描画を再計算する）
     * @param progressModel
     */
    public void setProgress(final ProgressModel progressModel) {
    	
    	// A null model clears every fill, so onDraw skips them all and only the background
    	// remains.
    	if (progressModel != null) {
    		firstProgressInfo.progress = progressModel.firstProgress;
    		secondProgressInfo.progress = progressModel.secondProgress;
    		masterProgressInfo.progress = progressModel.masterProgress;
    		learnedProgressInfo.progress = progressModel.knowingProgress;
    	} else {
    		firstProgressInfo.progress = null;
    		secondProgressInfo.progress = null;
    		masterProgressInfo.progress = null;
    		learnedProgressInfo.progress = null;
    	}
    	
    	calcProgressRect();
        invalidate();
    }
    
    /**
     * Takes a percentage, not a fraction: 50.0 becomes 0.5 and fills half the width. Only this
     * fill's rectangle is rebuilt.
     */
    public void setFirstProgress(final Double progressPercent) {
    	firstProgressInfo.progress = progressPercent / 100d;
    	setProgressRect(firstProgressInfo);
    	invalidate();
    }
    
    /**
     * Takes effect at the next redraw, since nothing is invalidated here.
     */
    public void setFirstProgressColor(final int color) {
    	firstProgressInfo.color = color;
    }
    
    /**
     * Like the fill color, this is used only when the view next draws.
     */
    public void setBackgroundBarColor(final int color) {
    	mBackgroundColor = color;
    }
    
    private void calcProgressRect() {
    	setProgressRect(firstProgressInfo);
    	setProgressRect(secondProgressInfo);
    	setProgressRect(masterProgressInfo);
    	setProgressRect(learnedProgressInfo);
    }
    
    /**
     * Fills start at the corner radius because the left half-disc covers 0 to the radius. With
     * width 200, height 20 and progress 0.5 the rect spans 10..100. At 1.0 it ends at 190, leaving
     * 190..200 to the right half-disc. A null progress keeps the previous rect.
     */
    private void setProgressRect(final ProgressInfo info) {
    	if (info != null && info.progress != null) {
    		int width = (int) (mViewWidth * info.progress);
        	if (info.isFullProgress()) {
        		info.rect = new Rect(mCornerDp, 0, width - mCornerDp, mViewHeight);
        	} else {
        		info.rect = new Rect(mCornerDp, 0, width, mViewHeight);
        	}
    	}
    }

	/**
	 * Per-fill state: the fraction of the width (null means none), the rectangle built from it,
	 * and its paint color.
	 */
	static class ProgressInfo {
		public Double progress;
		public Rect rect;
		public int color;
		
		public ProgressInfo(final int color) {
			this.color = color;
		}
		
		public boolean isEmptyProgress() {
			// Null, zero, negative or NaN counts as empty and is not drawn.
			return progress == null || progress <= 0 || Double.isNaN(progress);
		}
		
		public boolean isFullProgress() {
			// Truncates to int, so 1.0 or more counts as full and 0.99 does not; both callers
			// check for null first.
			return progress.intValue() >= 1;
		}
	}
}
