/*
 * Switches the profile's content panel when one of four tab radio buttons is checked. Each branch
 * does the same four steps on the owning ProfileTopFragment: it records the chosen
 * ProfileViewType, builds a new child fragment and stores it in that tab's field, replaces the
 * contents frame with it, and then calls fetchProfileInfo. An id that matches none of the four
 * buttons changes nothing.
 */
package net.calrovex.android.views.profile;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import net.calrovex.android.views.friend.OutSideFriendListFragment;

class ContentsRadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Owning fragment whose package-private fields this listener reads and writes directly.
     */
    final ProfileTopFragment fragment;

    ContentsRadioGroupOnCheckedChangeListener(ProfileTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The view type is set before fetchProfileInfo because the fetch's success callback
        // branches on profileViewType when the response arrives.
        if(checkedId == net.calrovex.android.R.id.radioButtonChart){
            fragment.profileViewType = ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_CHART;
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            // mNickName can still be null here on the first load; once the profile arrives, the
            // chart branch of fetchProfileInfo's success callback builds this fragment again with
            // the fetched nickname.
            fragment.profileLearningSituationFragment = ProfileLearningSituationFragment.newInstance(fragment.mMemberId,fragment.mNickName);
            transaction.replace(net.calrovex.android.R.id.signetContentsFrameLayout, fragment.profileLearningSituationFragment);
            transaction.commit();
            fragment.fetchProfileInfo();
        }else if(checkedId == net.calrovex.android.R.id.radioButtonBadge){
            fragment.profileViewType = ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BADGE;
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            fragment.profileBadgeGridFragment = ProfileBadgeGridFragment.newInstance(fragment.mMemberId);
            transaction.replace(net.calrovex.android.R.id.signetContentsFrameLayout, fragment.profileBadgeGridFragment);
            transaction.commit();
            fragment.fetchProfileInfo();
        }else if(checkedId == net.calrovex.android.R.id.radioButtonIntroduce){
            fragment.profileViewType = ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO;
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            fragment.profileDetailFragment = ProfileDetailFragment.newInstance(fragment.mMemberId);
            // Registering the top fragment as callback sends the detail panel's refresh requests
            // to profileDetailOnRefresh, which fetches again.
            fragment.profileDetailFragment.setCallback(fragment);
            transaction.replace(net.calrovex.android.R.id.signetContentsFrameLayout, fragment.profileDetailFragment);
            transaction.commit();
            fragment.fetchProfileInfo();
        }else if(checkedId == net.calrovex.android.R.id.radioButtonFriend){
            fragment.profileViewType = ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_FRIEND;
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            fragment.outSideFriendListFragment = OutSideFriendListFragment.newInstance(fragment.mMemberId);
            transaction.replace(net.calrovex.android.R.id.signetContentsFrameLayout, fragment.outSideFriendListFragment);
            transaction.commit();
            fragment.fetchProfileInfo();
        }
    }
}
