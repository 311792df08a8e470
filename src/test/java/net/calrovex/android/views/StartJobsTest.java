package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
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
    { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Test
    public void firstLaunchShowsTutorialThenSignUpChoice() {
        assertTrue(app.toSignUpChoice() instanceof BootstrapActivity);
        app.view(R.id.btn_sign_in_base);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());
    }

    @Test
    public void signUpByNicknameLandsOnHomeWithDrawer() {
        app.toSignUpChoice();
        app.click(R.id.btn_sign_in_email);
        app.click(R.id.sign_up_button);
        assertEquals(app.current().getString(R.string.nick_name_error_message), app.dialogMessage());

        app.type(R.id.nick_name_edit_text, "Hanako");
        Activity home = app.click(R.id.sign_up_button);
        assertTrue(home instanceof MainActivity);
        assertTrue(GZPreferenceManager.sharedManager().isLocallySignIn());
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals(8, drawer.getAdapter().getCount());
        app.view(R.id.view_pager);
    }

    @Test
    public void signInByEmailAndPassword() throws Exception {
        AppDriver.post("signup/", "nickName=Taro&email=taro@example.com&password=secret12");
        app.toSignUpChoice();
        app.click(R.id.btn_sign_in_base);
        app.type(R.id.email, "taro@example.com");
        app.type(R.id.password, "wrong");
        app.click(R.id.sign_in_button);
        assertTrue(app.dialogMessage().length() > 0);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());

        app.type(R.id.password, "secret12");
        assertTrue(app.click(R.id.sign_in_button) instanceof MainActivity);
        assertEquals("Taro", GZPreferenceManager.sharedManager().getNickName());
    }

    @Test
    public void signOutReturnsToBootstrapAndClearsMember() {
        app.signUp("Jiro");
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(R.string.more_options));
        app.clickRow(app.current().getString(R.string.more_account));
        app.clickRow(app.current().getString(R.string.sign_out));
        Activity activity = app.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity instanceof BootstrapActivity);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());
        assertTrue(TextUtils.isEmpty(GZPreferenceManager.sharedManager().getNickName()));
    }
}
