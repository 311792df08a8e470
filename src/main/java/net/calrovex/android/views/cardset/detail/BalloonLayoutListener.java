/*
 * Global layout listener that shows the experiential learning view once, using the fragment's
 * current view type flag, and then sets isShowBalloon.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.ViewTreeObserver;

import net.calrovex.android.common.util.GZViewSizeConvertUtil;

class BalloonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CardSetDetailFragment fragment;

    BalloonLayoutListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The flag is set right after showing, so later layout passes skip the body and the view
        // is shown once.
        if (!fragment.isShowBalloon) {
            GZViewSizeConvertUtil.getDipsFromPixel(fragment.getResources(), 10.0F);
            fragment.showExperientialLearningView(fragment.isExperientialLearningViewType);
            // フラグをtrueにする
            fragment.isShowBalloon = true;
        }

    }
}
