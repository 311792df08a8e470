/*
 * Click handler that leaves the experiential learning flow. It dismisses the coach mark, opens a
 * new dashboard as the content and opens the navigation drawer.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.dashboard.DashBoardFragment;

class OnCloseExperientialLearningClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    /**
     * The constructor is package-private, so classes in this package can create an instance.
     */
    OnCloseExperientialLearningClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnCloseExperientialLearningClick");
            // Unlike the cards and quiz handlers, this one leaves isExperientialLearningViewType
            // as it is. The host must be a GZBaseActivity and a MainActivity, or the casts below
            // throw.
            fragment.dismissCoachMarkForExperientialLearning();
            ((GZBaseActivity) fragment.getActivity()).openContent(new DashBoardFragment());
            ((MainActivity) fragment.getActivity()).openDrawer();
        }
    }
}
