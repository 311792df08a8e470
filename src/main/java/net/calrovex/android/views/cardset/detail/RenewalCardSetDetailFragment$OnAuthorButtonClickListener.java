package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.profile.OPProfileDetailFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;

class RenewalCardSetDetailFragment$OnAuthorButtonClickListener implements View.OnClickListener {
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnAuthorButtonClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless GZClickEventUtil.isClickEvent() returns true.
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnAuthorButtonClick");
            Long memberId = fragment.cardSetModel.memberId;
            // Official partners open OPProfileDetailFragment. Other authors open
            // ProfileTopFragment on the bio view. Both casts need the host activity to be a
            // GZBaseActivity, or they throw ClassCastException.
            if (fragment.cardSetModel.officialPartnerFlg) {
                OPProfileDetailFragment profileDetailFragment = OPProfileDetailFragment.newInstance(memberId);
                ((GZBaseActivity) fragment.getActivity()).pushContent(profileDetailFragment);
            } else {
                ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(memberId, ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO);
                ((GZBaseActivity) fragment.getActivity()).pushContent(profileTopFragment);
            }
        }
    }
}
