/*
 * Click handler that opens the card set author's profile by pushing a new fragment onto the
 * hosting activity. It picks the official partner profile screen or the regular profile top screen
 * opened on its bio view.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.profile.OPProfileDetailFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;

class OnAuthorButtonClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    OnAuthorButtonClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When isClickEvent returns false the tap does nothing.
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnAuthorButtonClick");
            // The author id comes from the card set model and is passed unchanged to whichever
            // screen is chosen. The host activity must be a GZBaseActivity for the push cast.
            Long memberId = fragment.cardSetModel.memberId;
            //プロフィール画面を表示する
            if (fragment.cardSetModel.officialPartnerFlg) {
                OPProfileDetailFragment opProfileDetailFragment = OPProfileDetailFragment.newInstance(memberId);
                ((GZBaseActivity) fragment.getActivity()).pushContent(opProfileDetailFragment);
            } else {
                ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(memberId, ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO);
                ((GZBaseActivity) fragment.getActivity()).pushContent(profileTopFragment);
            }
        }
    }
}
