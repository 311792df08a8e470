package net.calrovex.machoui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Fixed tabs bound to a ViewPager: every page's title in a tab of equal width, a bar under the
 * current one that follows the swipe. A tap on a tab turns to its page.
 */
public class PagerTabIndicator extends TitlePageIndicator {

    public PagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int pageAt(float x) {
        int count = getCount();
        return Math.max(0, Math.min((int) (x * count / getWidth()), count - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float baseline = getPaddingTop() + titlePadding - textPaint.ascent();
        int selectedPage = Math.round(currentPage + pageOffset);
        for (int page = 0; page < count; page++) {
            textPaint.setColor(page == selectedPage ? selectedColor : textColor);
            textPaint.setFakeBoldText(page == selectedPage);
            canvas.drawText(getTitle(page).toString(), tabWidth * page + tabWidth / 2, baseline, textPaint);
        }
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(0, bottom - footerLineHeight, getWidth(), bottom, footerPaint);
        float left = tabWidth * (currentPage + pageOffset);
        canvas.drawRect(left, bottom - footerIndicatorHeight, left + tabWidth, bottom, footerPaint);
    }
}
