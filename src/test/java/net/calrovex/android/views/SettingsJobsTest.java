package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34, J36, J37: account settings, app info and inquiries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final AppDriver app = new AppDriver();

    private void openMoreRow(int title) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(R.string.more_options));
        app.clickRow(app.current().getString(title));
    }

    private void clickMenu(int id) {
        shadowOf(app.current()).clickMenuItem(id);
        app.settle();
    }

    @Test
    public void emailAndPasswordAreSaved() throws Exception {
        app.signUp("Settings");
        openMoreRow(R.string.more_account);
        app.clickRow(app.current().getString(R.string.email));
        app.type(R.id.emailAddressField, "settings@example.com");
        clickMenu(R.id.actionDone);
        app.clickRow(app.current().getString(R.string.password));
        clickMenu(R.id.action_save);
        assertEquals("The password is required.", app.dialogMessage());
        app.type(R.id.passwordEditText, "secret34");
        clickMenu(R.id.action_save);
        assertTrue(AppDriver.post("signin/", "email=settings@example.com&password=secret34").contains("Settings"));
    }

    @Test
    public void appInfoShowsVersionAndSetCount() throws Exception {
        app.signUp("Info");
        openMoreRow(R.string.more_app_info);
        java.util.regex.Matcher count = java.util.regex.Pattern.compile("\"allCardSetNum\":(\\d+)")
                .matcher(AppDriver.post("cardset/allnum/", ""));
        assertTrue(count.find());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("1.0"));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(count.group(1)));
    }

    @Test
    public void inquiryNeedsItsBodyThenReachesServer() {
        app.signUp("Asker");
        openMoreRow(R.string.more_contact);
        clickMenu(R.id.action_send_inquiry_button);
        assertEquals("The kind of inquiry is required.", app.dialogMessage());
        app.click(R.id.to_select_inquiry_type_button);
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.settle();
        app.type(R.id.email_edittext, "asker@example.com");
        clickMenu(R.id.action_send_inquiry_button);
        assertEquals("The details is required.", app.dialogMessage());
        app.type(R.id.body_edittext, "The quiz skips a card.");
        clickMenu(R.id.action_send_inquiry_button);
        assertTrue(app.current() instanceof MainActivity);
    }
}
