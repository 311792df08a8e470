/*
 * Title strip that follows a ViewPager: the current title in the middle, its neighbours half a
 * width to each side, and a fixed bar under the middle third. setViewPager registers the view as
 * the pager's page-change listener. The scroll and select callbacks store the page position and
 * fraction in currentPage and pageOffset, redraw, and forward the call to the listener given by
 * setOnPageChangeListener. onDraw and the subclass hook pageAt read that shared state, and a tap
 * turns the pager through setCurrentItem, whose change comes back through the same callbacks.
 */
package net.calrovex.machoui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.calrovex.android.R;

/**
 * Title strip bound to a ViewPager: the current page's title in the middle with a bar under it,
 * the previous and next titles at the sides. A tap on the left or right third turns to the
 * previous or next page. It listens to the pager itself and passes each page change on to the
 * listener given by setOnPageChangeListener.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * currentPage is the left page of the pair on screen and pageOffset the fraction, from 0 up to
     * 1, scrolled towards the next; subclasses draw from both.
     */
    protected int currentPage;
    protected float pageOffset;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int textColor;
    protected final int selectedColor;
    protected final float footerLineHeight;
    protected final float footerIndicatorHeight;
    protected final float titlePadding;

    @SuppressWarnings("deprecation")
    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getResources().getColor(R.color.default_title_indicator_text_color);
        selectedColor = getResources().getColor(R.color.default_title_indicator_selected_color);
        footerPaint.setColor(getResources().getColor(R.color.default_title_indicator_footer_color));
        textPaint.setTextSize(getResources().getDimension(R.dimen.default_title_indicator_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        footerLineHeight = getResources().getDimension(R.dimen.default_title_indicator_footer_line_height);
        footerIndicatorHeight = getResources().getDimension(R.dimen.default_title_indicator_footer_indicator_height);
        titlePadding = getResources().getDimension(R.dimen.default_title_indicator_title_padding);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregistering from the previous pager keeps that pager's scrolling from moving this
        // strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0f;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored as the pager reports it mid-swipe, so the titles track the finger.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0f;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 0 without a pager or adapter; onDraw and onTouchEvent stop early on 0, which keeps getTitle
     * from reaching a missing adapter.
     */
    protected int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    protected CharSequence getTitle(int position) {
        CharSequence title = viewPager.getAdapter().getPageTitle(position);
        // A page without a title is drawn as an empty string.
        return title == null ? "" : title;
    }

    /** The page a tap at x turns to. */
    protected int pageAt(float x) {
        // Example: width 300 and current page 4; a tap at x 50 turns to 3, at x 250 to 5, in
        // between stays on 4; the clamp keeps a left tap on page 0 at 0.
        int page = currentPage;
        if (x < getWidth() / 3f) {
            page--;
        } else if (x > getWidth() * 2 / 3f) {
            page++;
        }
        return Math.max(0, Math.min(page, getCount() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Title padding above and below, the text's full height and the bar's height, plus the
        // view's padding; resolveSize then yields to an exact or smaller limit from the parent.
        float height = titlePadding * 2 + textPaint.descent() - textPaint.ascent() + footerIndicatorHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives; only the release turns the page.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int page = pageAt(event.getX());
            if (page != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(page);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float width = getWidth();
        // ascent is negative, so subtracting it puts the top of the text titlePadding below the
        // top padding.
        float baseline = getPaddingTop() + titlePadding - textPaint.ascent();
        // Each title sits one half width from its neighbour and slides with the pages.
        for (int page = Math.max(0, currentPage - 1); page <= Math.min(count - 1, currentPage + 2); page++) {
            // Example: width 400, currentPage 1, pageOffset 0.5 puts page 1 at 100 and page 2 at
            // 300, with page 0 at -100 and page 3 at 500; at offset 0.9 page 3 is centred at 420,
            // so part of its title can show, which is why currentPage + 2 is drawn.
            float center = width / 2 + (page - currentPage - pageOffset) * width / 2;
            // Rounding moves the highlight to the incoming title once the swipe passes halfway,
            // e.g. 1 + 0.6 rounds to 2.
            boolean selected = page == Math.round(currentPage + pageOffset);
            textPaint.setColor(selected ? selectedColor : textColor);
            textPaint.setFakeBoldText(selected);
            canvas.drawText(getTitle(page).toString(), center, baseline, textPaint);
        }
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(0, bottom - footerLineHeight, width, bottom, footerPaint);
        // The bar stays on the middle third while the titles slide over it.
        float barWidth = width / 3;
        canvas.drawRect(barWidth, bottom - footerIndicatorHeight, barWidth * 2, bottom, footerPaint);
    }
}
