/*
 * Inflates the profile detail header and can strip it down for an official partner's profile.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import net.calrovex.android.R;

public class ProfileHeaderView extends LinearLayout {
    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_detail_header_layout, this);
    }

    /**
     * Hides the send-message button and the follow toggle, leaving only the rest of the header
     * visible. The views must exist in the inflated layout.
     */
    public void changeOfficialPartnerLayout() {
        ImageView sendMessageButton = (ImageView) findViewById(R.id.sendMessageButton);
        sendMessageButton.setVisibility(View.GONE);
        ToggleButton followToggleButton = (ToggleButton) findViewById(R.id.followToggleButton);
        followToggleButton.setVisibility(View.GONE);
    }
}
