/*
 * Shows a member's profile row with a friend toggle whose checked state comes from the caller, not
 * from the member model.
 */
package net.calrovex.android.views.friend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import net.calrovex.android.R;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.profile.view.ProfileListView;

public class FriendRequestableView extends ProfileListView {

    public FriendRequestableView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.list_row_friend_requestable;
    }

    public void configureCell(MemberModel model, boolean isFriendRequesting) {

        super.configureCell(model);

        ToggleButton friendButton = (ToggleButton) findViewById(R.id.friend_button);
        // Set on every bind, so a reused view shows the passed flag instead of its last clicked
        // state.
        friendButton.setChecked(isFriendRequesting);
    }
}
