/*
 * Scrolls the card scroll view to the last card, reaching the fragment through the add-button
 * listener, when the posted runnable runs after the tap. With five cards, getCardNumber() gives 5
 * and the offset is taken for index 4, the card just appended.
 */
package net.calrovex.android.views.edit_cardset;

import android.widget.ScrollView;

import net.calrovex.android.R;

class ScrollToNewCardRunnable implements Runnable {
    final AddCardButtonClickListener listener;

    ScrollToNewCardRunnable(AddCardButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ScrollView scrollView = (ScrollView) listener.fragment.getView().findViewById(R.id.cardSetScrollViewContainer);
        scrollView.smoothScrollTo(0, listener.fragment.containerLayout.getTopPx(listener.fragment.getResources(),
                listener.fragment.containerLayout.getCardNumber() - 1));
    }
}
