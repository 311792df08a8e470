/*
 * Click listener holding the fragment; its onClick body is empty, so a click has no effect.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;

class OnBalloonTutorialClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    OnBalloonTutorialClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
