/*
 * Robolectric tests that drive the app through AppDriver as a user would. They also call the
 * server's API directly, to set up state and to check results the screens do not show. Members
 * made with a bare signup post act through their returned token, while calls without a token act
 * as the member signed in on the app. The helpers build on each other: drawer opens a side-menu
 * row, myClasses uses it to reach the classes page, and createClass and the class-test steps start
 * from there. Each test begins by signing up its own members.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Classrooms, invitations, official classes and class tests, from sign-up on. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomJobsTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a fresh
     * driver.
     */
    private final AppDriver app = new AppDriver();

    /** A member signed up on the server alone, with a class of the title; returns its token. */
    private static String ownerWithClass(String nickName, String title) throws Exception {
        String token = new JSONObject(AppDriver.post("signup/nicknameonly", "nickName=" + nickName))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        // Gives the owner card set 1 before the class is created.
        AppDriver.api(token, "myset/add/1", "");
        AppDriver.api(token, "classroom/create", "classTitle=" + title);
        return token;
    }

    /**
     * On failure the message lists every visible text, so a missing label can be compared with
     * what the screen did show.
     */
    private void assertShows(String... texts) {
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    /** Taps the row that shows the text in the list with the id (the page on screen of a pager). */
    private void clickRowIn(int listId, String text) {
        // The search runs over the inner ListView's own adapter, which counts any header views, so
        // a position found here is the one performItemClick expects.
        android.widget.ListView list = ((PullToRefreshListView) app.view(listId)).getRefreshableView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // getView with a null convert view builds a fresh row for each position, so rows that
            // are off screen are matched too.
            if (AppDriver.shows(list.getAdapter().getView(position, null, list), text)) {
                // A null view is passed, so only the position and id reach the click listener;
                // settling lets the next screen appear before returning.
                list.performItemClick(null, position, list.getAdapter().getItemId(position));
                app.settle();
                return;
            }
        }
        // Reached only when no row of the adapter carries the text.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Opens the side menu from the start edge and taps the row with the string resource's text;
     * the 1000 ms settle lets the drawer finish opening, and coach marks are closed both before
     * and after the tap.
     */
    private void drawer(int row) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(row));
        app.closeCoachMarks();
    }

    private void menu(int item) {
        // Robolectric's shadow performs the item as if it were chosen from the options menu;
        // settling then runs what the tap posted.
        shadowOf(app.current()).clickMenuItem(item);
        app.settle();
    }

    private void myClasses() {
        // Classes are reached from the friends entry of the side menu, on the third page (index 2)
        // of its pager.
        drawer(R.string.my_friends);
        ((ViewPager) app.view(R.id.pager)).setCurrentItem(2);
        app.settle(1000);
        app.closeCoachMarks();
    }

    /** Creates a class through the list's menu, with a photo from the camera as its thumbnail. */
    private void createClass(String title) {
        myClasses();
        menu(R.id.classrooom_list_top_menu_nev);
        app.type(R.id.inputClassName, title);
        app.click(R.id.group_icon_imageView);
        ((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).clickOnItem(0);
        // Item 0 of the picture dialog is taken. The result is only delivered if this intent
        // equals the camera request the app started, with the default category, and its "data"
        // extra is a small 8 by 8 bitmap, the kind of picture a camera app returns.
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.current()).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Saving sends the class with its thumbnail; coach marks on the following screen are then
        // closed.
        menu(R.id.action_save);
        app.closeCoachMarks();
    }

    @Test
    public void createClassWithThumbnailAndCardSet() throws Exception {
        app.signUp("Teacher");
        // Set 1 is given to the signed-in member so that it can later be picked as the class's
        // card set.
        AppDriver.api("myset/add/1", "");
        createClass("Math Club");
        String mine = AppDriver.api("classroom/list/unofficial", "").toString();
        // The server's list is read as text, and an uploaded thumbnail shows up there as an icon
        // path starting with "upload".
        assertTrue(mine, mine.contains("\"classIconImagePath\":\"upload"));
        app.clickRow("Math Club");
        app.click(R.id.footer_button);
        app.clickRow("Basic English Words");
        menu(R.id.SAVE);
        // The summary counts the one set just added and the owner as the only member.
        assertShows("Math Club", "1 card set · 1 member", "Basic English Words");
        // The member list fills the screen.
        menu(R.id.edit_member);
        View members = app.view(R.id.fragment_class_room_edit_member_list);
        // Half the root view's height is the bar the member list must pass.
        assertTrue(members.getHeight() > members.getRootView().getHeight() / 2);
        assertShows("Teacher");
        // A ticked member's row shows the tick in its colour.
        app.clickRow("Teacher");
        android.widget.ListView rows = ((PullToRefreshListView) members).getRefreshableView();
        // The first child after the header views is the first member row; the current drawable of
        // its background is the one for its present state, and its colour must equal row_checked.
        assertEquals(app.current().getResources().getColor(R.color.row_checked), ((android.graphics.drawable.ColorDrawable)
                rows.getChildAt(rows.getHeaderViewsCount()).getBackground().getCurrent()).getColor());
        // The set is ticked in the class's sets and removed.
        app.current().onBackPressed();
        // Back leaves the member editor for the class page, whose menu offers editing the
        // contents.
        app.settle();
        menu(R.id.edit_contents);
        app.clickRow("Basic English Words");
        menu(R.id.delete_from_class_button);
        // Confirms the removal, after which the set's name must be gone from the screen.
        app.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("Basic English Words"));
    }

    @Test
    public void classWithoutTitleShowsServerMessage() throws Exception {
        app.signUp("Nameless");
        myClasses();
        menu(R.id.classrooom_list_top_menu_nev);
        menu(R.id.action_save);
        // Saving with no title typed gets the server's message, which is shown as is in a dialog.
        assertEquals("The group name is required.", app.dialogMessage());
    }

    @Test
    public void memberJoinsByInvitationLink() throws Exception {
        String owner = ownerWithClass("Coach", "Chess Club");
        // The owner's first unofficial class is the one just made, so its invitation URL is read
        // at index 0.
        String invitation = AppDriver.api(owner, "classroom/list/unofficial", "")
                .getJSONArray("beans").getJSONObject(0).getString("invitationUrl");
        app.signUp("Pupil");
        // Opening the URL in the app shows the inviter's nickname and the class before the member
        // joins.
        app.open(invitation);
        assertShows("Nickname: Coach", "Chess Club");
        app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_JOIN_BUTTON);
        // After joining, the members tab lists both the owner and the new member.
        app.click(R.id.member_radio);
        assertShows("Chess Club", "Coach", "Pupil");
    }

    @Test
    public void joinAndLeaveOfficialClassAndReadNotice() throws Exception {
        app.signUp("Learner");
        drawer(R.string.official_class);
        assertShows("English Club", "Science Lab");
        // Taps the first join button on screen; clickText returns false when no such text is
        // shown.
        assertTrue(app.clickText(app.current().getString(R.string.join_button)));
        // The server must now list English Club among the member's official classes.
        assertTrue(AppDriver.api("classroom/list/official", "").toString().contains("English Club"));
        // The official list sits in a pager, so the row is looked for in the list on screen with
        // that id.
        clickRowIn(R.id.classroom_official__list, "English Club");
        app.click(R.id.officialNoteTabBtn);
        app.clickRow("Welcome");
        assertShows("Welcome", "Start with the basic words.", "Basic English Words");
        app.current().onBackPressed();
        app.settle();
        // The same button now leaves the class, and the server's list must no longer hold it.
        app.click(R.id.joinClassRoomBtn);
        assertTrue(!AppDriver.api("classroom/list/official", "").toString().contains("English Club"));

        // A link to an official class that does not exist opens an empty class page, without a crash.
        app.open("calrovex://officialgroup/98765");
        // Finding the notice tab is the check that a class page did open.
        app.view(R.id.officialNoteTabBtn);
    }

    @Test
    public void classTestIsTakenScoredAndRanked() throws Exception {
        app.signUp("Examiner");
        // The class is made through the API with set 1, so the test form has contents to pick.
        long classRoomId = classWithSet("Quiz Club");
        myClasses();
        app.clickRow("Quiz Club");
        app.click(R.id.class_tests_radio);
        app.click(R.id.footer_button);
        app.type(R.id.testTitleEditView, "Word quiz");
        // The option picked at index 0 below has to give five questions, since the answering loop
        // and the "5 of 5 correct" check expect that count.
        app.click(R.id.numberOfQuestionLayout);
        ((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).clickOnItem(0);
        app.click(R.id.selectCardSetTextView);
        app.clickRow("Basic English Words");
        menu(R.id.option_save_checked_sections);
        menu(R.id.action_save);
        app.clickRow("Word quiz");
        // Entering a test that has not started yet only records the entry and shows the entried
        // message.
        app.click(R.id.footer_left_button);
        assertShows(app.current().getString(R.string.class_room_official_test_message_entried));

        menu(R.id.action_class_test_edit);
        // Moving the start an hour back opens the test, so the same footer button then starts the
        // quiz.
        startNow();
        menu(R.id.action_save);
        app.click(R.id.footer_left_button);
        assertTrue(app.current() instanceof net.calrovex.android.views.quiz.QuizActivity);

        // The rival hands in first, so the ranking has two entrants, one of them with no right
        // answers.
        rivalTakes(classRoomId);
        answerEveryQuestion();
        assertShows("100%", "5 of 5 correct");
        app.click(R.id.test_end_bt);
        // The results notice shows because the end of the test has not passed yet.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().toString().contains("Results will be out after"));

        // The owner ends the test 11 minutes ago, past the 10 minutes in which results are counted.
        menu(R.id.action_class_test_edit);
        setTime(R.id.endTime, -11);
        menu(R.id.action_save);
        // The trophy is the newest dialog, and its text is searched in its whole window.
        android.app.Dialog trophy = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.shows(trophy.getWindow().getDecorView(), "You finished 1st out of 2!"));
        trophy.findViewById(R.id.close_button).performClick();
        app.settle();
        android.widget.ListView rows = ((PullToRefreshListView) app.view(R.id.list_view)).getRefreshableView();
        // Scrolling to the last row brings the ranking into view.
        rows.smoothScrollToPosition(rows.getAdapter().getCount() - 1);
        app.settle(1000);
        assertShows("Rank 1st of 2", "1st", "Examiner", "2nd", "Rival");
        // Order of the texts on screen: full marks put Examiner above Rival.
        assertTrue(app.visibleTexts().indexOf("Examiner") < app.visibleTexts().indexOf("Rival"));
    }

    /** A class of the member signed in on the app, holding the first card set; returns its id. */
    private static long classWithSet(String title) throws Exception {
        // Uses tokenless calls, so the class belongs to the member signed in on the app.
        AppDriver.api("myset/add/1", "");
        AppDriver.api("classroom/create", "classTitle=" + title);
        // The caller has just signed up, so index 0 is the class created above.
        long classRoomId = AppDriver.api("classroom/list/unofficial", "")
                .getJSONArray("beans").getJSONObject(0).getLong("classRoomId");
        // cardSetIds[0]=1 adds set 1 as the class's only contents.
        AppDriver.api("classroom/edit/addcontents", "classRoomId=" + classRoomId + "&cardSetIds[0]=1");
        return classRoomId;
    }

    /** A second member joins the class by its invitation and hands in the open test with every answer wrong. */
    private static void rivalTakes(long classRoomId) throws Exception {
        // The rival signs up only on the server, and each of its calls carries its token.
        String token = new JSONObject(AppDriver.post("signup/nicknameonly", "nickName=Rival"))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        // The invitation is read by the app's member, who owns the class, so this call has no
        // token.
        String invitation = AppDriver.api("classroom/list/unofficial", "").getJSONArray("beans").getJSONObject(0)
                .getString("invitationUrl");
        // The invitation token is the URL's last path segment: for a URL ending "/xyz",
        // lastIndexOf('/') + 1 points at "x" and the substring is "xyz". Confirming it comes
        // before joining the class by its id.
        AppDriver.api(token, "classroom/invitation/confirm", "invitationToken=" + invitation.substring(invitation.lastIndexOf('/') + 1));
        AppDriver.api(token, "classroom/invitation/join", "classRoomId=" + classRoomId);
        // The owner's open test is taken as the only unfinished test, at index 0.
        long testId = AppDriver.api(token, "classroom/testsnotfinished", "classRoomId=" + classRoomId)
                .getJSONArray("beans").getJSONObject(0).getLong("classTestId");
        org.json.JSONArray quizzes = AppDriver.api(token, "quiz/test", "classTestId=" + testId).getJSONArray("beans");
        // The log carries a fixed start and end five minutes apart, sent as text in the server's
        // date format.
        StringBuilder form = new StringBuilder("classTestId=" + testId
                + "&learningStartTm=2026/01/05 10:00:00.000&learningEndTm=2026/01/05 10:05:00.000");
        for (int i = 0; i < quizzes.length(); i++) {
            // Each quiz gets one indexed entry that names its correct card but is marked wrong, so
            // the rival scores zero; with five quizzes, indices 0 to 4 are sent.
            form.append("&learningLogQuizEditBeans[" + i + "].cardId=" + quizzes.getJSONObject(i).getLong("correctCardId")
                    + "&learningLogQuizEditBeans[" + i + "].quizType=MLT&learningLogQuizEditBeans[" + i + "].correct=false");
        }
        AppDriver.api(token, "learning/log/test", form.toString());
    }

    /** After the countdown, taps the right choice of each question and goes on from its review. */
    private void answerEveryQuestion() throws InterruptedException {
        // Waits through the countdown until the list of choices exists.
        app.waitFor(R.id.fragment_quiz_multiple_select_questionView_listView);
        for (int question = 0; question < 5; question++) {
            // The list is looked up again for each question, because the next question brings a
            // new view.
            android.widget.ListView choices = (android.widget.ListView) app.view(R.id.fragment_quiz_multiple_select_questionView_listView);
            for (int i = 0; i < choices.getCount(); i++) {
                // Each item carries its option model, and only the choice flagged correct is
                // tapped, with the child at the same index as its view and the position as its id.
                if (((net.calrovex.android.views.quiz.adapter.QuizListAdapter.ListItem) choices.getItemAtPosition(i)).quizOptionModel.correct) {
                    choices.performItemClick(choices.getChildAt(i), i, i);
                }
            }
            // 2500 ms lets the answer's review show before moving on.
            app.settle(2500);
            app.click(R.id.quiz_next);
        }
    }

    /** Moves the test's start back an hour in the time dialog, as the owner would. */
    private void startNow() {
        // Sixty minutes back puts the start in the past, so the test is already open.
        setTime(R.id.startTime, -60);
    }

    /** Sets the start or end time in the time dialog to the minutes from now. */
    private void setTime(int row, int minutes) {
        app.click(row);
        // Once the tap has shown the dialog, the fragment is found by its "testTime" tag.
        android.support.v4.app.DialogFragment time = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("testTime");
        // At 10:05 with -11, the clock gets 9:54. A shift across midnight also changes the date,
        // so the date picker is set from the same Calendar. Calendar's month is zero-based like
        // DatePicker's, so it passes straight through.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, minutes);
        ((android.widget.DatePicker) time.getView().findViewById(R.id.datePicker)).updateDate(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        android.widget.TimePicker clock = (android.widget.TimePicker) time.getView().findViewById(R.id.timePicker);
        // HOUR_OF_DAY gives the 24-hour value that the picker takes.
        clock.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        clock.setCurrentMinute(now.get(Calendar.MINUTE));
        time.getView().findViewById(R.id.done_button).performClick();
        app.settle();
    }

    @Test
    public void ownerDeletesClassTest() throws Exception {
        app.signUp("Setter");
        long classRoomId = classWithSet("Test Club");
        // The test starts far ahead, so no member can have entered it.
        AppDriver.api("classroom/test/create", "classRoomId=" + classRoomId + "&testName=Spelling&testQuizNum=5"
                + "&startTime=2099/01/01 10:00:00.000&endTime=2099/01/02 10:00:00.000&cardSetIds[0]=1");
        myClasses();
        app.clickRow("Test Club");
        app.click(R.id.class_tests_radio);
        app.clickRow("Spelling");
        menu(R.id.action_class_test_delete);
        // The dialog counts the entrants first, and with none the count reads 0.
        assertEquals("0 members have entered this test. Delete it?",
                String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        app.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertShows("Test Club");
        assertTrue(app.visibleTexts().toString(), !app.visibleTexts().contains("Spelling"));
        // Afterwards the server must hold no unfinished test for the class.
        assertEquals(0, AppDriver.api("classroom/testsnotfinished", "classRoomId=" + classRoomId).getJSONArray("beans").length());
    }

    /** The contents picker of a new test keeps its first page when pulled while page 2 loads. */
    @Test
    public void pickerPullWhileNextPageLoadsKeepsFirstPage() throws Exception {
        app.signUp("Planner");
        long classRoomId = classWithSet("Big Club");
        StringBuilder form = new StringBuilder("classRoomId=" + classRoomId);
        // Creates 25 public sets of one card each and adds them all to the class in one call with
        // indices 0 to 24, so with set 1 the class holds 26 sets.
        for (int i = 1; i <= 25; i++) {
            long id = AppDriver.api("cardset/create/", "cardSetName=Set " + i + "&cardSetVisibilityCd=PBL"
                    + "&cardWebBeans[0].cardTextFront=a&cardWebBeans[0].cardTextBack=b").getJSONObject("bean").getLong("cardSetId");
            form.append("&cardSetIds[" + (i - 1) + "]=" + id);
        }
        AppDriver.api("classroom/edit/addcontents", form.toString());
        myClasses();
        app.clickRow("Big Club");
        app.click(R.id.class_tests_radio);
        app.click(R.id.footer_button);
        app.click(R.id.selectCardSetTextView);
        // The driver's pull during the page-2 load must return false.
        assertFalse(app.pullWhileNextPageLoads(R.id.classRoomContentsList));
        // Set 1 shows on the first page, and seeing it exactly once means the first page was not
        // loaded twice.
        assertEquals(app.visibleTexts().toString(), 1, Collections.frequency(app.visibleTexts(), "Basic English Words"));
        ListView list = ((PullToRefreshListView) app.view(R.id.classRoomContentsList)).getRefreshableView();
        // The wrapped adapter leaves out the list's header and footer, so its count is the sets
        // alone: all 26, none dropped and none doubled.
        assertEquals(26, ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
