/*
 * Exercises the settings screens end to end under Robolectric: account email, password and
 * profile, app info, the first-run wizard and push switch, inquiries, SNS and Studyplus links, the
 * push quiz and the daily goal. Each test signs up a fresh member through AppDriver and reaches a
 * screen through the drawer's More rows, a deep link, a menu item or a dashboard button. It acts
 * as a user would, then reads the server's account, set or progress data through AppDriver.api to
 * prove the change was kept. Private helpers share the navigation; answerPushQuiz is reused by
 * both push quiz tests.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import jp.studyplus.android.sdk.service.api.ApiClient;
import jp.studyplus.android.sdk.service.studyrecord.StudyRecordPostRequest;
import jp.studyplus.android.sdk.service.studyrecord.StudyRecordSnapshot;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push quiz and goals, account settings, SNS links, app info and inquiries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * JUnit builds a new instance per test, so every test gets its own driver and starts from its
     * own sign-up.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Opens the drawer, waits a second for it to slide in, and dismisses coach marks that could
     * cover its rows. It then picks More and the row titled by the given string resource. The
     * current screen must hold a drawer_layout.
     */
    private void openMoreRow(int title) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(R.string.more_options));
        app.clickRow(app.current().getString(title));
    }

    /**
     * Clicks an options-menu item through the current activity's Robolectric shadow, then settles
     * so that the screen or dialog the item leads to is showing.
     */
    private void clickMenu(int id) {
        shadowOf(app.current()).clickMenuItem(id);
        app.settle();
    }

    @Test
    public void emailAndPasswordAreSaved() throws Exception {
        app.signUp("Settings");
        openMoreRow(R.string.more_account);
        // The account screen shows its sections' rows.
        assertNotNull(AppDriver.findText(app.current().getWindow().getDecorView(), app.current().getString(R.string.password)));
        app.clickRow(app.current().getString(R.string.email));
        app.type(R.id.emailAddressField, "settings@example.com");
        // The new email is saved with the Done action before the password row is opened; the
        // sign-in check further down relies on both being kept.
        clickMenu(R.id.actionDone);
        app.clickRow(app.current().getString(R.string.password));
        // Saving with an empty password field must be refused with a dialog.
        clickMenu(R.id.action_save);
        assertEquals("The password is required.", app.dialogMessage());
        app.type(R.id.passwordEditText, "secret34");
        clickMenu(R.id.action_save);
        // Signing in with the new email and the new password returns a body holding the nickname,
        // which proves the server kept both changes.
        assertTrue(AppDriver.post("signin/", "email=settings@example.com&password=secret34").contains("Settings"));
    }

    @Test
    public void appInfoShowsVersionAndSetCount() throws Exception {
        app.signUp("Info");
        openMoreRow(R.string.more_app_info);
        // The server's count of all sets is pulled from the raw response with a regex, so the test
        // does not depend on the shape of the rest of the body.
        java.util.regex.Matcher count = java.util.regex.Pattern.compile("\"allCardSetNum\":(\\d+)")
                .matcher(AppDriver.post("cardset/allnum/", ""));
        assertTrue(count.find());
        // The screen must show the version text 1.0 and the same set count the server gave.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("1.0"));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(count.group(1)));
        // The two sections stand one below the other.
        android.view.View links = AppDriver.findText(app.current().getWindow().getDecorView(), app.current().getString(R.string.more_app_info_app_link));
        android.view.View version = AppDriver.findText(app.current().getWindow().getDecorView(), "1.0");
        assertNotNull(links);
        // Screen y grows downward, so a larger top for the links row puts it below the version.
        assertTrue(top(links) > top(version));
        // A set created meanwhile counts once the user pulls the screen down.
        AppDriver.api("cardset/create/", "cardSetName=Pulled&cardSetVisibilityCd=PBL&cardWebBeans[0].cardTextFront=a&cardWebBeans[0].cardTextBack=b");
        AppDriver.pullDown(app.view(R.id.scrollView));
        app.settle(1000);
        // Only after the pull-down must the count read exactly one more; for example, 40 at first
        // must become 41.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(String.valueOf(Integer.parseInt(count.group(1)) + 1)));
    }

    /**
     * A new member answers the first-run wizard (who he is, his interests, a starter set, members he
     * may know, page after page as he scrolls), closes its offer to try that set at once, and lands
     * on home with the set; from the account screen the wizard ends at its Done button; there he
     * switches push notifications off, which reaches the server while email stays on.
     */
    @Test
    public void newMemberAnswersWizardThenTurnsPushOff() throws Exception {
        AppDriver.post("signup/", "nickName=Mentor&email=mentor@example.com&password=secret12");
        // Twenty-one nickname-only peers, plus Mentor, give the members step enough rows that
        // reaching Peer 21 needs further pages to load.
        for (int i = 1; i <= 21; i++) {
            AppDriver.post("signup/nicknameonly", "nickName=Peer " + i);
        }
        // The percent sign in the nickname is checked later in the greeting, where it must show
        // unchanged.
        app.signUp("Newbie 100%");
        tapInWizard("Student");
        tapInWizard("English");
        tapInWizard(app.current().getString(R.string.next));
        tapInWizard("Basic English Words");
        // Done on the starter set step leads to the members step, where Mentor must already be
        // listed.
        tapInWizard(app.current().getString(R.string.common__done));
        assertTrue(AppDriver.findText(wizardStep(), "Mentor") != null);
        // Scrolled to its end, the list of members he may know loads their next page.
        android.widget.ListView known = (android.widget.ListView) wizardStep().findViewById(R.id.list);
        // Each pass scrolls to the last row, waits a second and recounts. The loop ends on the
        // first pass that adds no rows, so a count going 10, 20, 22, 22 stops on the fourth pass.
        // With zero rows, the scroll target would be -1.
        for (int rows = 0; rows != known.getCount(); ) {
            rows = known.getCount();
            known.smoothScrollToPosition(rows - 1);
            app.settle(1000);
        }
        assertTrue("the list ends after " + known.getCount() + " rows", AppDriver.findText(wizardStep(), "Peer 21") != null);
        tapInWizard(app.current().getString(R.string.common__next));
        assertTrue(AppDriver.findText(wizardStep(), "Hi Newbie 100%! Try a quick quiz to get started.") != null);
        // Waits just over a second before the close tap, the same pause tapInWizard takes before
        // every tap.
        Thread.sleep(1100);
        wizardStep().findViewById(R.id.close_button).performClick();
        app.settle();
        app.closeCoachMarks();
        // A null step means no RecommendSettingsDialogFragment is added any more, so the wizard
        // has closed.
        assertEquals(null, wizardStep());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Basic English Words"));
        openMoreRow(R.string.more_account);
        app.clickRow(app.current().getString(R.string.recommend_settings));
        // The wizard reopened from the account screen keeps the answers from the first run, so
        // English must still be checked.
        tapInWizard("Student");
        assertTrue(((android.widget.CheckBox) wizardRow("English").findViewById(R.id.selected)).isChecked());
        tapInWizard(app.current().getString(R.string.common__done));
        assertEquals(null, wizardStep());
        // The account row sums up the saved role and interest as Student, English.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Student, English"));
        app.clickRow(app.current().getString(R.string.enable_notify));
        // Push starts on, shown by the left radio button; tapping the right one must uncheck the
        // left.
        assertTrue(((android.widget.RadioButton) app.view(R.id.pushLeftRadioButton)).isChecked());
        app.click(R.id.pushRightRadioButton);
        assertFalse(((android.widget.RadioButton) app.view(R.id.pushLeftRadioButton)).isChecked());
        clickMenu(R.id.done);
        org.json.JSONObject account = AppDriver.api("account/", "").getJSONObject("bean");
        // Only the push flag may change; the email flag must stay true.
        assertFalse(account.getBoolean("pushNotificationFlg"));
        assertTrue(account.getBoolean("emailFlg"));
    }

    /** The view of the wizard's step on screen, or null when the wizard is closed. */
    private android.view.View wizardStep() {
        // Goes through MainActivity's fragments and takes only an added
        // RecommendSettingsDialogFragment. Its visible step is the child fragment in
        // content_frame. The cast fails if another activity is in front.
        for (android.support.v4.app.Fragment f : ((MainActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof net.calrovex.android.views.settings.RecommendSettingsDialogFragment && f.isAdded()) {
                return f.getChildFragmentManager().findFragmentById(R.id.content_frame).getView();
            }
        }
        return null;
    }

    /** The view in the wizard's step that shows the text, or the list row that holds it. */
    private android.view.View wizardRow(String text) {
        // A missing text fails the test at once instead of returning null to the caller.
        android.view.View found = AppDriver.findText(wizardStep(), text);
        if (found == null) {
            throw new AssertionError("the wizard shows no " + text);
        }
        // Climbs parents until the parent is a list or is no longer a View, such as the view root.
        while (found.getParent() instanceof android.view.View && !(found.getParent() instanceof android.widget.AbsListView)) {
            found = (android.view.View) found.getParent();
        }
        // Inside a list, the row itself is returned. Otherwise the climb has moved found away from
        // the text view, so the text is searched again and that view is returned.
        return found.getParent() instanceof android.widget.AbsListView ? found : AppDriver.findText(wizardStep(), text);
    }

    /** Taps the button or list row of the wizard that shows the text, as the user would. */
    private void tapInWizard(String text) throws InterruptedException {
        android.view.View view = wizardRow(text);
        // Every tap waits 1.1 s of real time first.
        Thread.sleep(1100);
        // A list row is clicked through performItemClick with its position, which reaches the
        // list's item listener. Any other view gets a plain performClick.
        if (view.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        app.settle();
    }

    private static int top(android.view.View view) {
        int[] at = new int[2];
        // Fills the array with x and y on screen; only y is returned.
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** An inquiry needs its kind and body; a content problem, reported from a set's problem button, its kind. */
    @Test
    public void inquiryNeedsItsBodyThenReachesServer() throws Exception {
        // A second member, Maker, owns the set, so the problem report later comes from a member
        // viewing someone else's set.
        String maker = new org.json.JSONObject(AppDriver.post("signup/nicknameonly", "nickName=Maker"))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        long set = AppDriver.api(maker, "cardset/create/", "cardSetName=Odd Words&cardSetVisibilityCd=PBL"
                + "&cardWebBeans[0].cardTextFront=owl&cardWebBeans[0].cardTextBack=fukuro").getJSONObject("bean").getLong("cardSetId");
        app.signUp("Asker");
        openMoreRow(R.string.more_contact);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Forgot your password?"));
        // The general inquiry form's hint asks about the question, unlike the problem form's hint
        // further down.
        assertEquals("What is your question about?", ((android.widget.TextView) app.view(R.id.selected_inquiry_type_text)).getHint().toString());
        clickMenu(R.id.action_send_inquiry_button);
        // Sending with no kind chosen is refused first, before the body is checked.
        assertEquals("The kind of inquiry is required.", app.dialogMessage());
        app.click(R.id.to_select_inquiry_type_button);
        // Picks the first kind from the dialog that was opened most recently.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.settle();
        app.type(R.id.email_edittext, "asker@example.com");
        clickMenu(R.id.action_send_inquiry_button);
        // With a kind and an email given, the empty body is what is refused next.
        assertEquals("The details is required.", app.dialogMessage());
        app.type(R.id.body_edittext, "The quiz skips a card.");
        clickMenu(R.id.action_send_inquiry_button);
        // A successful send leaves the form and returns to MainActivity.
        assertTrue(app.current() instanceof MainActivity);
        // The deep link opens the set's screen by the id the API returned.
        app.open("calrovex://cardset/" + set);
        app.closeCoachMarks();
        app.click(R.id.rcsd_detail_like_problem_button);
        // The problem button opens the same form with a problem hint, and its first kind reads The
        // cards contain mistakes.
        assertEquals("What is the problem?", ((android.widget.TextView) app.view(R.id.selected_inquiry_type_text)).getHint().toString());
        app.click(R.id.to_select_inquiry_type_button);
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.settle();
        assertEquals("The cards contain mistakes", ((android.widget.TextView) app.view(R.id.selected_inquiry_type_text)).getText().toString());
        app.type(R.id.body_edittext, "The third card is wrong.");
        clickMenu(R.id.action_send_inquiry_button);
        app.closeCoachMarks();
        // Finding the problem button again checks that sending the report returns to the set's
        // screen.
        app.view(R.id.rcsd_detail_like_problem_button);
    }

    @Test
    public void profileEditIsSavedAndShown() throws Exception {
        app.signUp("Mika");
        openMoreRow(R.string.more_account);
        app.clickRow(app.current().getString(R.string.user_name_public));
        // The profile form opens filled with the nickname given at sign-up.
        assertEquals("Mika", ((android.widget.TextView) app.view(R.id.nickNameEditText)).getText().toString());
        app.type(R.id.nickNameEditText, "Mika Sato");
        app.type(R.id.introductionEditText, "I learn words on the train.");
        clickMenu(R.id.action_save);
        org.json.JSONObject account = AppDriver.api("account/", "").getJSONObject("bean");
        assertEquals("Mika Sato", account.getString("nickName"));
        assertEquals("I learn words on the train.", account.getString("introduction"));
        // The first profile edit earns a badge; closing it leads back to the account screen, whose
        // profile row shows the new name.
        android.app.Activity badge = app.current();
        // The badge activity stands in front after the save.
        assertTrue(badge instanceof net.calrovex.android.views.profile.ProfileBadgeDetailActivity);
        badge.finish();
        app.settle();
        android.support.v4.app.Fragment shown = ((MainActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof net.calrovex.android.views.settings.AccountFragment);
        java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
        // Exactly one view in the account fragment shows the new name, which means the profile row
        // was refreshed.
        shown.getView().findViewsWithText(rows, "Mika Sato", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(app.visibleTexts().toString(), 1, rows.size());
    }

    /** The daily goal, the push quiz's set and a push time are chosen in the settings and kept by the server. */
    @Test
    public void pushQuizGoalAndTimesAreKept() throws Exception {
        app.signUp("Pusher");
        // Set 2 goes into My Sets first, so it can be offered as the push quiz's set; the server
        // later reports it by cardSetId 2.
        AppDriver.api("myset/add/2", "");
        app.open("calrovex://statistics");
        app.closeCoachMarks();
        clickMenu(R.id.menu_pushquiz_setting);
        android.widget.ListView setRow = (android.widget.ListView) app.view(R.id.nowAppointSetListView);
        // The first row of the current-set list opens the set choice, where English Verbs is
        // picked.
        setRow.performItemClick(setRow.getChildAt(0), 0, 0);
        app.settle();
        app.clickRow("English Verbs");
        // Focusing the goal type field opens a choice dialog. Its third item shows Cards flipped
        // and is stored as FLP.
        app.view(R.id.dailyTargetTypeEditText).requestFocus();
        app.settle();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(2);
        // One press of the up button must end at 11 cards a day, so the count started at 10.
        app.click(R.id.dailyTargetUpButton);
        app.click(R.id.pushquizNotificationLeftRadioButton);
        app.click(R.id.time_all_registration_btn);
        ((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateTime(7, 30);
        app.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(java.util.Arrays.asList("English Verbs", "Cards flipped", "11 cards a day", "07:30")));
        clickMenu(R.id.account_settings_send);
        org.json.JSONObject account = AppDriver.api("account/", "").getJSONObject("bean");
        assertEquals(11, account.getInt("dailyTargetNum"));
        assertEquals("FLP", account.getString("dailyTargetType"));
        // The left radio button tapped earlier turns the push quiz on, which the server keeps as
        // true.
        assertTrue(account.getBoolean("pushQuizNotificationFlg"));
        org.json.JSONObject push = account.getJSONObject("pushQuizSettingsWebBean");
        assertEquals(2, push.getJSONObject("apiContentWebBean").getLong("cardSetId"));
        assertEquals(7, push.getJSONArray("pushQuizTimeSettingsWebBeans").getJSONObject(0).getInt("startTmHour"));
        assertEquals(30, push.getJSONArray("pushQuizTimeSettingsWebBeans").getJSONObject(0).getInt("startTmMinute"));
    }

    /** The push quiz from its link runs over the set chosen for it, and its log reaches the server. */
    @Test
    public void pushQuizRunsAndLogReachesServer() throws Exception {
        app.signUp("Quizzer");
        AppDriver.api("myset/add/2", "");
        AppDriver.api("account/edit/dailygoalpushquizsettings/", "dailyTargetNum=10&dailyTargetType=MST&cardSetId=2&pushQuizNotificationFlg=true");
        // Set 5 is added after set 2 is chosen for the push quiz, so the quiz must keep to the
        // chosen set among several in My Sets.
        AppDriver.api("myset/add/5", "");
        app.open("calrovex://pushquiz");
        app.closeCoachMarks();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("English Verbs"));
        answerPushQuiz();
        // Each of the set's six cards was answered once: right (one correct answer) or wrong.
        org.json.JSONArray cards = AppDriver.api("cardset/detail/2/progress/", "").getJSONArray("progressCardWebBeans");
        for (int i = 0; i < cards.length(); i++) {
            org.json.JSONObject card = cards.getJSONObject(i);
            // The XOR needs exactly one of two things: one correct answer, or a last answer that
            // was wrong. A card answered right and also marked wrong, or neither, fails.
            assertTrue(card.toString(), card.getInt("correctNum") == 1 ^ card.getBoolean("lastestWrongAnswer"));
        }
    }

    /** A Facebook and a Twitter link through their stand-ins show as connected. */
    @Test
    public void snsLinksShowConnected() throws Exception {
        app.signUp("Linker");
        openMoreRow(R.string.more_sns);
        app.clickRow(app.current().getString(R.string.sns_settings_service_facebook));
        // The first four texts on screen are the two services and their states; only Facebook is
        // connected so far.
        assertEquals(java.util.Arrays.asList("Facebook", "Connected", "Twitter", "Not connected"), app.visibleTexts().subList(0, 4));
        // The Twitter link opens the settings anew.
        app.clickRow(app.current().getString(R.string.sns_settings_service_twitter));
        assertEquals(java.util.Arrays.asList("Facebook", "Connected", "Twitter", "Connected"), app.visibleTexts().subList(0, 4));
    }

    /** With Studyplus linked in the SNS settings, a push quiz over a set of My Sets posts a study record. */
    @Test
    public void studyplusGetsRecordAfterQuiz() throws Exception {
        app.signUp("Recorder");
        AppDriver.api("myset/add/2", "");
        openMoreRow(R.string.more_sns);
        app.clickRow(app.current().getString(R.string.sns_settings_service_studyplus));
        // Texts 6 and 7 on screen are the Studyplus row, which must read Connected.
        assertEquals(java.util.Arrays.asList("Study log", "Connected"), app.visibleTexts().subList(6, 8));
        // ApiClient.SENT keeps the requests sent to Studyplus; the count before the quiz lets the
        // test take exactly the one request the quiz adds.
        int before = ApiClient.SENT.size();
        app.open("calrovex://pushquiz");
        answerPushQuiz();
        assertEquals(before + 1, ApiClient.SENT.size());
        StudyRecordSnapshot record = ((StudyRecordPostRequest) ApiClient.SENT.get(before)).record;
        assertTrue(record.comment, record.comment.contains("English Verbs"));
        // The session's time, kept within a minute and ten.
        assertTrue(String.valueOf(record.durationSeconds), record.durationSeconds >= 60 && record.durationSeconds <= 600);
    }

    /** Starts the push quiz on screen and picks the first choice of each of its six questions. */
    private void answerPushQuiz() throws InterruptedException {
        app.click(R.id.take_quiz_button);
        // Always takes the first choice, right or wrong. Each round waits for the choices list,
        // pauses 2.5 s after the answer, then waits for and taps Next.
        for (int question = 0; question < 6; question++) {
            app.waitFor(R.id.fragment_quiz_multiple_select_questionView_listView);
            android.widget.ListView choices = (android.widget.ListView) app.view(R.id.fragment_quiz_multiple_select_questionView_listView);
            choices.performItemClick(choices.getChildAt(0), 0, 0);
            app.settle(2500);
            app.waitFor(R.id.quiz_next);
            app.click(R.id.quiz_next);
        }
        // A final three-second wait lets the quiz's end run before the tests read the server or
        // ApiClient.SENT.
        app.settle(3000);
    }

    /** The dashboard's goal button opens the goal screen, whose new type and count the server keeps. */
    @Test
    public void dashboardGoalButtonSetsDailyTarget() throws Exception {
        String owner = new org.json.JSONObject(AppDriver.post("signup/nicknameonly", "nickName=Coach"))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        AppDriver.api(owner, "myset/add/1", "");
        AppDriver.api(owner, "classroom/create", "classTitle=Goal Club");
        // The owner's first unofficial class is the one just created, and its invitationUrl is
        // opened as a link by the new member.
        String invitation = AppDriver.api(owner, "classroom/list/unofficial", "").getJSONArray("beans").getJSONObject(0).getString("invitationUrl");
        app.signUp("Goalie");
        // Declining a class invitation leads to the dashboard.
        app.open(invitation);
        // Declining the invitation is the path to the dashboard used here.
        app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_DECLINE_TEXT);
        app.closeCoachMarks();
        app.click(R.id.feed_list_header_goal_settings_button);
        // The goal type starts as Cards mastered.
        assertEquals("Cards mastered", ((android.widget.TextView) app.view(R.id.dailyTargetType)).getText().toString());
        app.view(R.id.dailyTargetType).requestFocus();
        app.settle();
        // The second item is stored as CHK; two down presses from the starting 10 leave 8.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1);
        app.click(R.id.dailyTargetToDown);
        app.click(R.id.dailyTargetToDown);
        clickMenu(R.id.done);
        org.json.JSONObject account = AppDriver.api("account/", "").getJSONObject("bean");
        assertEquals(8, account.getInt("dailyTargetNum"));
        assertEquals("CHK", account.getString("dailyTargetType"));
        // Saving leads back to the dashboard.
        app.view(R.id.feed_list_header_goal_settings_button);
    }
}
