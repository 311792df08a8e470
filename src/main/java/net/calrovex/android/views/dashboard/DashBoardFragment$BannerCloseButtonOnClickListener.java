package net.calrovex.android.views.dashboard;

import android.view.View;

import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZClickEventUtil;

/**
 * Close button of the dashboard banner: saves the closed version, but only if it is higher, so
 * configureBannerView will not reopen it. The banner header is removed in every case.
 */
class DashBoardFragment$BannerCloseButtonOnClickListener implements View.OnClickListener {
    final DashBoardFragment fragment;

    DashBoardFragment$BannerCloseButtonOnClickListener(DashBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // クリックガード
        if (!GZClickEventUtil.isClickEvent()) {
            return;
        }
        GZPreferenceManager pm = GZPreferenceManager.sharedManager();
        Long bannerVersionNo = fragment.bannerView.getVersionNo();
        // Without a version nothing is saved, but the banner is still removed.
        if (bannerVersionNo != null) {
            Long savedBannerVersionNo = pm.getDashBoardBannerClosedVersionNo();
            if (bannerVersionNo > savedBannerVersionNo) {
                pm.setDashBoardBannerClosedVersionNo(bannerVersionNo);
            }
        }
        fragment.invisibleBannerView();
    }
}
