/*
 * A vertical list that acts like a pager, snapping after each drag or fling so that one card rests
 * at its page offset, with mPage holding the current card index. onScroll records the direction of
 * movement, and onScrollStateChanged uses it when scrolling stops or a fling begins to choose the
 * previous, next or same page. Page changes go through scrollPageTo, scrollToTop or setSelection,
 * which notify the callback before and after mPage changes. The mScrolling and mFlinging flags
 * block touch input and selection while they are set. Cell height and margin must be set before
 * snapping gives sensible offsets.
 */
package net.calrovex.android.views.flashcard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.calrovex.android.common.GZLog;

public class FlashCardListView extends ListView implements AbsListView.OnScrollListener {

    private FlashCardListViewCallback callback = null;

    /**
     * Last direction computed by updateScrollType, read when scrolling goes idle or a fling
     * starts.
     */
    private ScrollType scrollType;
    /**
     * Milliseconds the snap runnables wait after a scroll state change before they act.
     */
    private static final int POST_DELAY_TIME = 50;
    public static final int SCROLL_DURATION = 400;
    /**
     * oldTop and oldFirstVisibleItem keep the previous onScroll position so that the next call can
     * compare against it.
     */
    private int oldTop;
    private int oldFirstVisibleItem;
    /**
     * Full cell height in pixels: moving past a third of it turns the page, and on older API
     * levels it turns index distances into pixel offsets.
     */
    int defaultCellHeight;
    /**
     * Gap in pixels used for resting offsets: one margin for a middle card and two for the last.
     */
    private int defaultCellMargin;

    /**
     * Set when a fling starts, cleared by the next idle state or when a fling at either end cannot
     * turn the page.
     */
    boolean mFlinging = false;
    /**
     * Set while a snap is being started; it blocks touch events, setSelection and overlapping
     * snaps.
     */
    boolean mScrolling = false;
    int mPage = 0;

    public FlashCardListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview skips the scroll listener.
        if (!this.isInEditMode()) {
            setOnScrollListener(this);
        }
    }

    public void setCallBack(FlashCardListViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Copied so the delayed runnables use the direction seen at this state change, not one
        // changed by later onScroll calls.
        final ScrollType scrollType = this.scrollType;

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // An idle state that ends a fling only clears the flags, because the fling branch
                // already started the page turn.
                if (mFlinging) {
                    GZLog.v("SCROLL_STATE_IDLE:true");
                    mFlinging = false;
                    mScrolling = false;
                } else {
                    GZLog.v("SCROLL_STATE_IDLE:false　mPage:" + mPage);
                    // Snap to the neighbouring page once a third of a cell has been scrolled, else back to the current one
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mScrolling) {
                                GZLog.v("already scrolling:");
                            } else {
                                mScrolling = true;

                                View topChild = getChildAt(0);
                                View targetChild;
                                // When the first visible row is not the current page, the current
                                // card is the second child, and its top shows how far it has
                                // moved. With a cell height of 900 px, a top of 350 px exceeds 300
                                // and turns the page in the scroll direction, while 250 px snaps
                                // back.
                                if (mPage != FlashCardListView.this.getFirstVisiblePosition()) {
                                    targetChild = getChildAt(1);
                                } else {
                                    targetChild = topChild;
                                }

                                int height = Math.abs(targetChild.getTop());
                                if (height > defaultCellHeight / 3) {
                                    if (scrollType == ScrollType.SCROLL_UP) {
                                        // On the first or last card no turn is made and the list
                                        // stays where it stopped.
                                        if (mPage != 0) {
                                            scrollPrevPage();
                                        }
                                    } else if (scrollType == ScrollType.SCROLL_DOWN) {
                                        if (mPage != getCount() - 1) {
                                            scrollNextPage();
                                        }
                                    } else {
                                        // SCROLL_STOP with a large offset snaps back to the
                                        // current card.
                                        scrollCurrentPage();
                                    }
                                } else {
                                    scrollCurrentPage();
                                }
                                // Cleared as soon as the smooth scroll is started, not when its
                                // animation ends.
                                mScrolling = false;
                            }

                        }
                    }, POST_DELAY_TIME);

                }

                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                GZLog.v("SCROLL_STATE_FLING　mPage:" + mPage);
                mFlinging = true;
                if (mScrolling) {
                    GZLog.v("already scrolling:");
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fling whose direction is SCROLL_STOP starts no turn and leaves
                            // both flags set until the idle state arrives.
                            if (scrollType == ScrollType.SCROLL_UP) {
                                if (mPage != 0) {
                                    scrollPrevPage();
                                } else {
                                    // At an end no snap follows, so the flags are cleared here.
                                    mFlinging = false;
                                    mScrolling = false;
                                }
                            } else if (scrollType == ScrollType.SCROLL_DOWN) {
                                if (mPage != getCount() - 1) {
                                    scrollNextPage();
                                } else {
                                    mFlinging = false;
                                    mScrolling = false;
                                }
                            }
                        }
                    }, POST_DELAY_TIME);
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            default:
        }

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Runs on every scroll step, so scrollType follows the latest movement.
        updateScrollType(view, firstVisibleItem);

    }

    @Override
    public void setSelection(final int position) {
        if (!mScrolling && !mFlinging) {
            if (mPage != position) {
                if (callback != null) {
                    callback.pageWillChange(mPage, position);
                }
                mPage = position;
                super.setSelectionFromTop(position, getOffset(position));
                if (callback != null) {
                    callback.pageChanged(mPage);
                }
            }
        }
    }

    /**
     * Within the same first row, a growing top gives SCROLL_UP and a shrinking top gives
     * SCROLL_DOWN; if the row index changes, a smaller index means SCROLL_UP. For example, a top
     * going from -120 to -200 on the same row gives SCROLL_DOWN, and an empty list counts as top
     * 0.
     */
    private void updateScrollType(final AbsListView view, final int firstVisibleItem) {

        View topChild = view.getChildAt(0);
        int top = (topChild == null) ? 0 : topChild.getTop();
        scrollType = ScrollType.SCROLL_STOP;
        if (firstVisibleItem == oldFirstVisibleItem) {
            if (top > oldTop) {
                scrollType = ScrollType.SCROLL_UP;
            } else if (top < oldTop) {
                scrollType = ScrollType.SCROLL_DOWN;
            }
            GZLog.v("ScrollType :" + scrollType.name());
        } else {
            if (firstVisibleItem < oldFirstVisibleItem) {
                scrollType = ScrollType.SCROLL_UP;
            } else {
                scrollType = ScrollType.SCROLL_DOWN;
            }
            GZLog.v("ScrollType :" + scrollType.name());
        }
        oldTop = top;
        oldFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Jumps without animation to the first card at offset 0 and sends the same callback pair as a
     * page change.
     */
    public void scrollToTop() {
        if (mPage != 0) {
            if (callback != null) {
                callback.pageWillChange(mPage, 0);
            }
            mPage = 0;
            setSelectionFromTop(0, 0);
            if (callback != null) {
                callback.pageChanged(mPage);
            }
        }
    }

    /**
     * The callbacks surround only the start of the animated scroll, so pageChanged fires before
     * the animation ends; newPage is not range-checked here.
     */
    public void scrollPageTo(final int newPage) {
        if (mPage != newPage) {
            if (callback != null) {
                callback.pageWillChange(mPage, newPage);
            }
            mPage = newPage;
            scrollToPosition(newPage);
            if (callback != null) {
                callback.pageChanged(mPage);
            }
        }

    }

    final void scrollNextPage() {
        scrollPageTo(mPage + 1);
    }

    final void scrollPrevPage() {
        scrollPageTo(mPage - 1);
    }

    /**
     * Snaps back to the current card after a partial drag and sends no callbacks.
     */
    final void scrollCurrentPage() {
        scrollToPosition(mPage);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollToPosition(final int position) {

        // Newer API levels scroll to the position at its offset from the top; older ones scroll by
        // a pixel distance measured from the first child's top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            smoothScrollToPositionFromTop(position, getOffset(position), SCROLL_DURATION);
        } else {
            smoothScrollBy(getChildAt(0).getTop() + getOffset(position), SCROLL_DURATION);
        }

    }

    /**
     * On newer levels this is the resting distance from the list top: 0 for the first card, two
     * margins for the last, one margin otherwise. On older levels it is a pixel distance from the
     * first visible row; for height 900, margin 20, first visible 3 and a middle target 4, it
     * gives 1*900-20 = 880.
     */
    private int getOffset(int position) {
        int offset;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(position == 0) offset = 0;
            else if(position == getCount() - 1) {
                offset = defaultCellMargin * 2;
            } else {
                offset = defaultCellMargin;
            }
        } else {
            int relativePosition = position - this.getFirstVisiblePosition();
            if(position == 0) offset = relativePosition * defaultCellHeight;
            else if(position == getCount() - 1) offset = relativePosition * defaultCellHeight - defaultCellMargin * 2;
            else offset = relativePosition * defaultCellHeight - defaultCellMargin;
        }
        return offset;
    }

    public void setDefaultHeight(int defaultCellHeight) {
        this.defaultCellHeight = defaultCellHeight;
    }

    public void setDefaultMargin(int defaultCellMargin) {
        this.defaultCellMargin = defaultCellMargin;
    }

    public int getPage() {
        return mPage;
    }

    public boolean isFront() {
        return getCurrentCardView().isFront();
    }

    /**
     * The current card is the first child on page 0 and the second child otherwise, which matches
     * the nonzero offsets used for later pages; a child that is not a CardView gives null.
     */
    public CardView getCurrentCardView() {
        View currentView;
        if(getPage() == 0) {
            currentView = getChildAt(0);
        } else {
            currentView = getChildAt(1);
        }

        if(currentView instanceof CardView) {
            return (CardView)currentView;
        } else {
            return null;
        }

    }

    public void rotateOrScroll(final Integer displayOrder) {
        CardView cardView = getCurrentCardView();
        // Order 0 rotates a card still showing its front and order 1 rotates one showing its back;
        // otherwise the list moves to the next card, with mScrolling set only while that scroll
        // starts.
        if(displayOrder.equals(0) && cardView.isFront() || displayOrder.equals(1) && !cardView.isFront()) {
            cardView.rotateView(CardView.RotateType.ROTATE_RIGHT ,true);
        } else {
            mScrolling = true;
            scrollNextPage();
            mScrolling = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean isEventFinish = false;
        // While either flag is set, touches are reported as consumed and never reach the list.
        if (mScrolling || mFlinging) {
            GZLog.v("mScrolling　or mFlinged");
            isEventFinish = true;
        } else {
            isEventFinish = super.onTouchEvent(ev);
        }

        return isEventFinish;
    }

    public Boolean isUpperDisplayedCard(CardView cardView) {
        // True only for the top child when the list is past the first page, that is, the card
        // above the current one.
        if(cardView == getChildAt(0) && getPage() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isLowerDisplayedCard(CardView cardView) {
        Boolean isLowerDisplayedCard;
        int viewCount = getChildCount();

        // True when the view is the last attached child; an empty list gives false.
        if(viewCount == 0) {
            isLowerDisplayedCard =  false;
        } else if(cardView == getChildAt(viewCount - 1)) {
            isLowerDisplayedCard = true;
        } else {
            isLowerDisplayedCard = false;
        }
        return isLowerDisplayedCard;
    }

    public void scrollForUpperDisplayedCard() {
        // Steps back, or forward in the next method, one page, with mScrolling set only for the
        // duration of the call.
        mScrolling = true;
        scrollPrevPage();
        mScrolling = false;
    }
    public void scrollForLowerUpperDisplayedCard() {
        mScrolling = true;
        scrollNextPage();
        mScrolling = false;
    }

    /**
     * pageWillChange gets the old and new index before mPage changes; pageChanged gets the new
     * index afterwards.
     */
    public interface FlashCardListViewCallback {
        public void pageChanged(int toPage);
        public void pageWillChange(int fromPage,int toPage);
    }

    public enum ScrollType {
        SCROLL_UP,
        SCROLL_DOWN,
        SCROLL_STOP;
    }
}
