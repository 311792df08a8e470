/*
 * Picks the first screen from an optional serializable "moveFragmentType" extra. With no extra it
 * shows the tutorial, and if the user is already signed in locally it also starts MainActivity on
 * top. With CONFIRM_JOIN it shows the join-confirmation fragment for the "invitationToken" extra.
 * Any other value falls back to the tutorial.
 */
package net.calrovex.android.views.sign_in;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.confirm_join.ClassRoomConfirmJoinFragment;
import net.calrovex.android.views.tutorial.TutorialAnimationPagerFragment;

public class BootstrapActivity extends GZBaseActivity {

    /**
     * Only the move type is stored here. A CONFIRM_JOIN caller must put the "invitationToken"
     * string extra on this intent itself, because onCreate reads it from the same intent.
     */
    public static Intent newIntent(Context packageContext, MoveFragmentType fragmentType) {
        Intent intent = new Intent(packageContext, BootstrapActivity.class);
        intent.putExtra("moveFragmentType", fragmentType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootstrap);
        getSupportActionBar().hide();

        MoveFragmentType fragmentType = (MoveFragmentType) getIntent().getSerializableExtra("moveFragmentType");
        if (fragmentType == null) {
            this.openTutorialFragment();
            // The tutorial is opened first and this activity is not finished, so the tutorial
            // fragment stays beneath MainActivity in the task.
            if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
                this.openMainContent();
            }
        } else if (fragmentType == MoveFragmentType.CONFIRM_JOIN) {
            // A missing token extra reaches the fragment as null.
            Fragment f = ClassRoomConfirmJoinFragment.newInstance(getIntent().getStringExtra("invitationToken"));
            this.openContent(f);
        } else {
            this.openTutorialFragment();
        }
    }

    /**
     * open content view
     * 」サインイン後のビュー
     */
    public void openMainContent() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
    }

    //region Fragment

    /**
     * TutorialAnimationPagerFragment表示
     */
    public void openTutorialFragment() {
        Fragment f = new TutorialAnimationPagerFragment();
        this.openContent(f);
    }

    //endregion

    public enum MoveFragmentType {
        CONFIRM_JOIN,
    }
}
