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

    @Test
    public void profileEditIsSavedAndShown() throws Exception {
        app.signUp("Mika");
        openMoreRow(R.string.more_account);
        app.clickRow(app.current().getString(R.string.user_name_public));
        assertEquals("Mika", ((android.widget.TextView) app.view(R.id.nickNameEditText)).getText().toString());
        app.type(R.id.nickNameEditText, "Mika Sato");
        app.type(R.id.introductionEditText, "I learn words on the train.");
        clickMenu(R.id.action_save);
        org.json.JSONObject account = AppDriver.api("account/", "").getJSONObject("bean");
        assertEquals("Mika Sato", account.getString("nickName"));
        assertEquals("I learn words on the train.", account.getString("introduction"));
        // The first profile edit earns a badge; closing it (the system hands its result back, which
        // the driver does not) leads back to the account screen, whose profile row shows the new name.
        android.app.Activity badge = app.current();
        assertTrue(badge instanceof net.calrovex.android.views.profile.ProfileBadgeDetailActivity);
        badge.finish();
        shadowOf(app.current()).receiveResult(badge.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        app.settle();
        android.support.v4.app.Fragment shown = ((MainActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof net.calrovex.android.views.settings.AccountFragment);
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        shown.getView().findViewsWithText(rows, "Mika Sato", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(app.visibleTexts().toString(), 1, rows.size());
    }
}
