/*
 * Drives two page indicators with synthetic taps over a three-page ViewPager. It checks which page
 * each tap selects and which positions the indicator's own page-change listener receives. The
 * pager helper builds the adapter, attaches the indicator and registers a listener that appends to
 * the shared selected list. It also lays the indicator out 300 pixels wide, so each tap's x
 * position lands on a fixed region.
 */
package net.calrovex.machoui.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndicatorPagingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Positions reported to onPageSelected, in order; JUnit makes a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<Integer> selected = new ArrayList<>();

    private ViewPager pager(TitlePageIndicator indicator) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are plain Integer keys and isViewFromObject is false, so no page views are
                // attached; only the count and titles reach the indicator.
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        });
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Exact 300 px width and unspecified height, so the indicator picks its own height, which
        // layout then uses.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        indicator.layout(0, 0, 300, indicator.getMeasuredHeight());
        return pager;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same x, y 10 and the same timestamp make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tabTapTurnsToItsPageAndTellsTheListener() {
        PagerTabIndicator indicator = new PagerTabIndicator(context, null);
        ViewPager pager = pager(indicator);
        // x 250 is expected to select the last tab and x 20 the first, and both selections reach
        // the listener as [2, 0].
        tap(indicator, 250);
        assertEquals(2, pager.getCurrentItem());
        tap(indicator, 20);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("[2, 0]", selected.toString());
    }

    @Test
    public void titleTapOnASideTurnsOnePageWithinTheRange() {
        TitlePageIndicator indicator = new TitlePageIndicator(context, null);
        ViewPager pager = pager(indicator);
        // At page 0 a left-side tap changes nothing. Three right-side taps go 0 to 1 to 2 and then
        // stay on the last page. The centre tap at 150 changes nothing, so the listener sees only
        // 1 and 2.
        tap(indicator, 20);
        assertEquals(0, pager.getCurrentItem());
        tap(indicator, 280);
        tap(indicator, 280);
        tap(indicator, 280);
        assertEquals(2, pager.getCurrentItem());
        tap(indicator, 150);
        assertEquals("[1, 2]", selected.toString());
    }
}
