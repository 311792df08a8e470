/*
 * Click handler that asks the fragment to share the card set, passing its visibility code and
 * whether the set is the user's own.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;

public class OnSendToFriendButtonClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    protected OnSendToFriendButtonClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GZClickEventUtil.isClickEvent()) {
            GZLog.d("OnSendToFriendButtonClickListener");
            // cardSetModel must be set before a click reaches this line.
            fragment.sendToFriend(fragment.cardSetModel.cardSetVisibilityCd, fragment.cardSetModel.mine);
        }
    }
}
