/*
 * Dismisses the quiz progress coach mark when the balloon title is tapped, logging the tap and
 * calling back into the fragment it holds.
 */
package net.calrovex.android.views.quiz;

import android.view.View;

import net.calrovex.android.common.GZLog;

class OnBalloonTutorialClickListener implements View.OnClickListener {

    private final AbstractQuizProgressFragment fragment;

    OnBalloonTutorialClickListener(AbstractQuizProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GZLog.d("OnBalloonTutorialClick");
        fragment.dismissCoachMark();
    }
}
