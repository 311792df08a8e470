package net.calrovex.android.views.dashboard;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.settings.GoalSettingsFragment;

/**
 * Goal button in the feed header; it pushes the goal settings screen onto the host activity, which
 * must be a GZBaseActivity.
 */
class DashBoardFragment$GoalSettingsButtonOnClickListener implements View.OnClickListener {
    final DashBoardFragment fragment;

    DashBoardFragment$GoalSettingsButtonOnClickListener(DashBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // クリックガード
        if (!GZClickEventUtil.isClickEvent()) {
            return;
        }
        ((GZBaseActivity)fragment.getActivity()).pushContent(new GoalSettingsFragment());
    }
}
