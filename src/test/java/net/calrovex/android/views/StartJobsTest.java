package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.sign_in.BootstrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J4: first launch, sign-up, sign-in and sign-out, from the launcher with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final AppDriver app = new AppDriver();

    /** Launches and watches the tutorial to its end, where the sign-up choice is. */
    private Activity launchToSignUpChoice() {
        Activity activity = app.launch();
        assertTrue(activity instanceof BootstrapActivity);
        app.view(R.id.pager);
        for (int page = 0; page < 12 && activity.findViewById(R.id.btn_sign_in_email) == null; page++) {
            app.settle(6000);
            app.clickText("Next");
        }
        app.view(R.id.btn_sign_in_email);
        return activity;
    }

    private Activity signUp(String nickName) {
        launchToSignUpChoice();
        app.click(R.id.btn_sign_in_email);
        app.type(R.id.nick_name_edit_text, nickName);
        return app.click(R.id.sign_up_button);
    }

    @Test
    public void firstLaunchShowsTutorialThenSignUpChoice() {
        launchToSignUpChoice();
        app.view(R.id.btn_sign_in_base);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());
    }

    @Test
    public void signUpByNicknameLandsOnHomeWithDrawer() {
        launchToSignUpChoice();
        app.click(R.id.btn_sign_in_email);
        app.click(R.id.sign_up_button);
        assertEquals(app.current().getString(R.string.nick_name_error_message), app.dialogMessage());

        app.type(R.id.nick_name_edit_text, "Hanako");
        Activity home = app.click(R.id.sign_up_button);
        assertTrue(home instanceof MainActivity);
        assertTrue(GZPreferenceManager.sharedManager().isLocallySignIn());
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals(7, drawer.getAdapter().getCount());
        app.view(R.id.view_pager);
    }
}
