/*
 * Opens a help web page when the footer's detail button is tapped and
 * GZClickEventUtil.isClickEvent accepts the tap. GZUrlUtil.createWebUrl turns the relative path
 * into a full web address, which is handed to whatever app handles ACTION_VIEW for it.
 */
package net.calrovex.android.views.edit_cardset;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZUrlUtil;

class ShowDetailButtonClickListener implements View.OnClickListener {
    final EditCardListFragment fragment;

    ShowDetailButtonClickListener(EditCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // イベントチェック
        if (!GZClickEventUtil.isClickEvent()) {
            return;
        }
        GZLog.d("Copy&PasteFromSpreadsheetsShowDetailButton Click");
        String url = GZUrlUtil
                .createWebUrl("others/helpforexceltocards/");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // The fragment starts the viewer activity, and the edit screen stays beneath it.
        fragment.startActivity(intent);
    }
}
