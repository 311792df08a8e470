package net.calrovex.android.views.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * Shows a member's profile (the bio tab of ProfileTopFragment) in an activity of its own.
 */
public class ProfileActivity extends GZBaseActivity {
    public static Intent newIntent(Context context, Long memberId) {
        // The extra key must match the one read in onCreate.
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("memberId", memberId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);
        openContent(ProfileTopFragment.newInstance(
                (Long) getIntent().getSerializableExtra("memberId"),
                ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO));
    }
}
