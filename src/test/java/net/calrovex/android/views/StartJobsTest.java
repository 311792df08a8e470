/*
 * Drives the launcher, tutorial, sign-up, sign-in and sign-out under Robolectric through
 * AppDriver. It checks both the screen reached and the sign-in state that GZPreferenceManager
 * reports. The tutorial tests wait through waitForTexts until a page's texts are all on screen
 * before pressing Next. The sign-in test first creates its account with a direct sign-up post, and
 * the sign-out test starts from a member signed up through the app.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** First launch, sign-up, sign-in and sign-out, from the launcher with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final AppDriver app = new AppDriver();
    { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Test
    public void firstLaunchShowsTutorialThenSignUpChoice() {
        app.launch();
        // The texts of each page that waits for Next, as the user sees them there.
        int[][] pages = {
                {R.string.tutorial_animation_1_strawberry_front, R.string.tutorial_animation_1},
                {R.string.tutorial_animation_2_question, R.string.tutorial_animation_2_answer_2, R.string.tutorial_animation_3},
                {R.string.tutorial_animation_4, R.string.tutorial_animation_5},
                {R.string.tutorial_animation_8},
                {R.string.tutorial_animation_10, R.string.tutorial_animation_11_notification},
                {R.string.tutorial_animation_12, R.string.tutorial_animation_test}};
        // Every page waits for its texts, then three more seconds for Next, and the click must
        // succeed.
        for (int[] page : pages) {
            waitForTexts(page);
            // The page's Next fades in last.
            app.settle(3000);
            assertTrue(app.clickText("Next"));
        }
        // After the last page, the sign-up choice screen shows, with the sign-in button present
        // and nobody signed in.
        assertTrue(app.current() instanceof BootstrapActivity);
        app.view(R.id.btn_sign_in_base);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());
    }

    @Test
    public void tutorialGoesOnAfterRotation() {
        Activity before = app.launch();
        // Rotating must build a new activity instance.
        assertTrue(app.rotate() != before);
        // The tutorial starts again with its opening animation, which hands over to the first page.
        waitForTexts(new int[] {R.string.tutorial_animation_1_strawberry_front, R.string.tutorial_animation_1});
        // Turned back, the tutorial runs on to the sign-up choice.
        app.rotate();
        // Presses Next at most 12 times and stops as soon as the sign-in button appears. The
        // result of clickText is ignored, so a press with no Next showing just passes.
        for (int next = 0; next < 12 && app.current().findViewById(R.id.btn_sign_in_base) == null; next++) {
            app.settle(3000);
            app.clickText("Next");
        }
        assertTrue(app.current() instanceof BootstrapActivity);
        app.view(R.id.btn_sign_in_base);
    }

    /** Lets up to 8 s pass until text views on screen show all the texts; fails naming the first missing. */
    private void waitForTexts(int[] texts) {
        // The empty string is only a non-null start so the loop runs. Each pass waits a second and
        // rechecks, ending at null or after eight passes.
        String missing = "";
        for (int wait = 0; wait < 8 && missing != null; wait++) {
            app.settle(1000);
            missing = missing(texts);
        }
        assertNull(missing, missing);
    }

    /** The first of the texts that no text view shows on screen; null when all are shown. */
    private String missing(int[] texts) {
        for (int text : texts) {
            // Searches the whole decor view of the current activity, so any text view on screen
            // counts.
            if (AppDriver.findText(app.current().getWindow().getDecorView(), app.current().getString(text)) == null) {
                return app.current().getString(text);
            }
        }
        return null;
    }

    @Test
    public void signUpByNicknameLandsOnHomeWithDrawer() {
        app.toSignUpChoice();
        app.click(R.id.btn_sign_in_email);
        app.click(R.id.sign_up_button);
        // Signing up with an empty nickname shows the nickname error dialog and stays on the form.
        assertEquals(app.current().getString(R.string.nick_name_error_message), app.dialogMessage());

        app.type(R.id.nick_name_edit_text, "Hanako");
        Activity home = app.click(R.id.sign_up_button);
        assertTrue(home instanceof MainActivity);
        assertTrue(GZPreferenceManager.sharedManager().isLocallySignIn());
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // The drawer's adapter must hold exactly 8 entries.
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
        // Any non-empty dialog message counts for the wrong password, and the member stays signed
        // out.
        assertTrue(app.dialogMessage().length() > 0);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());

        app.type(R.id.password, "secret12");
        assertTrue(app.click(R.id.sign_in_button) instanceof MainActivity);
        // The correct password signs in, and the nickname kept locally comes from the account made
        // by the post.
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
        // Confirming sign-out in the dialog returns the activity it leads to.
        Activity activity = app.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity instanceof BootstrapActivity);
        assertFalse(GZPreferenceManager.sharedManager().isLocallySignIn());
        // Sign-out must clear the stored nickname as well as the signed-in flag.
        assertTrue(TextUtils.isEmpty(GZPreferenceManager.sharedManager().getNickName()));
    }
}
