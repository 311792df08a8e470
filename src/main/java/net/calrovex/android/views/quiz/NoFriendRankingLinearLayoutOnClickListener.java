/*
 * Opens the recommended-friends screen when the no-friend-ranking prompt is tapped, by pushing a
 * new FriendRecommendedListFragment onto the fragment's host activity, which must be a
 * GZBaseActivity.
 */
package net.calrovex.android.views.quiz;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.friend.FriendRecommendedListFragment;

class NoFriendRankingLinearLayoutOnClickListener implements View.OnClickListener {

    private final AbstractQuizProgressFragment fragment;

    public NoFriendRankingLinearLayoutOnClickListener(AbstractQuizProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Taps that GZClickEventUtil.isClickEvent rejects are ignored.
        if (GZClickEventUtil.isClickEvent()) {
            FriendRecommendedListFragment friendRecommendedListFragment = new
                    FriendRecommendedListFragment();
            ((GZBaseActivity) fragment.getActivity())
                    .pushContent(friendRecommendedListFragment);
        }
    }
}
