/*
 * Scrolls the fragment's card scroll view to the y offset that the container reports for the card
 * at the given index. It is posted to the view, for example to bring a blank card into sight after
 * validation fails.
 */
package net.calrovex.android.views.edit_cardset;

import android.widget.ScrollView;

import net.calrovex.android.R;

class ScrollToCardRunnable implements Runnable {
    final EditCardListFragment fragment;
    final int index;

    ScrollToCardRunnable(EditCardListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        ScrollView scrollView = (ScrollView) fragment.getView().findViewById(R.id.cardSetScrollViewContainer);
        scrollView.smoothScrollTo(0, fragment.containerLayout.getTopPx(fragment.getResources(),
                index));
    }
}
