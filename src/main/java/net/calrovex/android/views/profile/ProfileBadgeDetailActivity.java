/*
 * Shows the detail of one badge: newIntent packs the badge and two flags into extras, and onCreate
 * reads them back under the same keys into a ProfileBadgeDetailFragment placed in an empty layout.
 */
package net.calrovex.android.views.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.views.base.GZBaseActivity;

public class ProfileBadgeDetailActivity extends GZBaseActivity {
    public static Intent newIntent(
    		Context context, 
    		BadgeModel badgeModel,
    		boolean mine,
    		boolean acquire
    		) {
        Intent intent = new Intent(context, ProfileBadgeDetailActivity.class);
        intent.putExtra("model", badgeModel);
        intent.putExtra("mine", mine);
        intent.putExtra("acquire", acquire);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);
        // Missing boolean extras default to false, and a missing model reaches the fragment as
        // null.
        openContent(ProfileBadgeDetailFragment.newInstance(
        		(BadgeModel)this.getIntent().getSerializableExtra("model"),
        		this.getIntent().getBooleanExtra("mine", false),
        		this.getIntent().getBooleanExtra("acquire", false)));
    }

}
