package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.stubserver.ApiStubServer;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J24-J28: classrooms, invitations, official classes and class tests, from sign-up on. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomJobsTest {

    private final AppDriver app = new AppDriver();

    private Activity signUp(String nickName) {
        Activity activity = app.launch();
        for (int page = 0; page < 40 && activity.findViewById(R.id.btn_sign_in_email) == null; page++) {
            app.settle(3000);
            app.clickText("Next");
        }
        app.click(R.id.btn_sign_in_email);
        app.type(R.id.nick_name_edit_text, nickName);
        Activity home = app.click(R.id.sign_up_button);
        assertTrue(home instanceof MainActivity);
        return home;
    }

    /** Sets up server data as the signed-in member, as the app would send it. */
    private static String postAsMe(String path, String form) {
        return postAs(GZPreferenceManager.sharedManager().getUserKeyToken(), path, form);
    }

    /** Sets up server data as the member with the token; returns the reply. */
    private static String postAs(String token, String path, String form) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                    + ApiStubServer.start().getPort() + "/api/" + path).openConnection();
            connection.setRequestProperty("mukt", token);
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
            try (java.util.Scanner reply = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                return reply.useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A member signed up on the server alone, with a class of the title; returns its token. */
    private static String ownerWithClass(String nickName, String title) throws Exception {
        String token = new JSONObject(AppDriver.post("signup/nicknameonly", "nickName=" + nickName))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        postAs(token, "myset/add/1", "");
        postAs(token, "classroom/create", "classTitle=" + title);
        return token;
    }

    private void assertShows(String... texts) {
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList(texts)));
    }

    /** Taps the row that shows the text in the list with the id (the page on screen of a pager). */
    private void clickRowIn(int listId, String text) {
        android.widget.ListView list = ((PullToRefreshListView) app.view(listId)).getRefreshableView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (shows(list.getAdapter().getView(position, null, list), text)) {
                list.performItemClick(null, position, list.getAdapter().getItemId(position));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private void drawer(int row) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(row));
        app.closeCoachMarks();
    }

    private void menu(int item) {
        shadowOf(app.current()).clickMenuItem(item);
        app.settle();
    }

    private void myClasses() {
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
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.current()).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        menu(R.id.action_save);
        app.closeCoachMarks();
    }

    @Test
    public void createClassWithThumbnailAndCardSet() {
        signUp("Teacher");
        postAsMe("myset/add/1", "");
        createClass("Math Club");
        String mine = postAsMe("classroom/list/unofficial", "");
        assertTrue(mine, mine.contains("\"classIconImagePath\":\"upload"));
        app.clickRow("Math Club");
        app.click(R.id.footer_button);
        app.clickRow("Basic English Words");
        menu(R.id.SAVE);
        assertShows("Math Club", "1 card set · 1 member", "Basic English Words");
    }

    @Test
    public void classWithoutTitleShowsServerMessage() {
        signUp("Nameless");
        myClasses();
        menu(R.id.classrooom_list_top_menu_nev);
        menu(R.id.action_save);
        assertEquals("The group name is required.", app.dialogMessage());
    }

    @Test
    public void memberJoinsByInvitationLink() throws Exception {
        String owner = ownerWithClass("Coach", "Chess Club");
        String invitation = new JSONObject(postAs(owner, "classroom/list/unofficial", "")).getJSONObject("resultMap")
                .getJSONArray("beans").getJSONObject(0).getString("invitationUrl");
        signUp("Pupil");
        app.open(invitation);
        assertShows("Nickname: Coach", "Chess Club");
        app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_JOIN_BUTTON);
        app.click(R.id.member_radio);
        assertShows("Chess Club", "Coach", "Pupil");
    }

    @Test
    public void joinAndLeaveOfficialClassAndReadNotice() {
        signUp("Learner");
        drawer(R.string.official_class);
        assertShows("English Club", "Science Lab");
        assertTrue(app.clickText(app.current().getString(R.string.join_button)));
        assertTrue(postAsMe("classroom/list/official", "").contains("English Club"));
        clickRowIn(R.id.classroom_official__list, "English Club");
        app.click(R.id.officialNoteTabBtn);
        app.clickRow("Welcome");
        assertShows("Welcome", "Start with the basic words.", "Basic English Words");
        app.current().onBackPressed();
        app.settle();
        app.click(R.id.joinClassRoomBtn);
        assertTrue(!postAsMe("classroom/list/official", "").contains("English Club"));
    }

    @Test
    public void createEnterEditAndStartClassTest() throws Exception {
        signUp("Examiner");
        postAsMe("myset/add/1", "");
        postAsMe("classroom/create", "classTitle=Quiz Club");
        long classRoomId = new JSONObject(postAsMe("classroom/list/unofficial", "")).getJSONObject("resultMap")
                .getJSONArray("beans").getJSONObject(0).getLong("classRoomId");
        postAsMe("classroom/edit/addcontents", "classRoomId=" + classRoomId + "&cardSetIds[0]=1");
        myClasses();
        app.clickRow("Quiz Club");
        app.click(R.id.class_tests_radio);
        app.click(R.id.footer_button);
        app.type(R.id.testTitleEditView, "Word quiz");
        app.click(R.id.numberOfQuestionLayout);
        ((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).clickOnItem(0);
        app.click(R.id.selectCardSetTextView);
        app.clickRow("Basic English Words");
        menu(R.id.option_save_checked_sections);
        menu(R.id.action_save);
        app.clickRow("Word quiz");
        app.click(R.id.footer_left_button);
        assertShows(app.current().getString(R.string.class_room_official_test_message_entried));

        menu(R.id.action_class_test_edit);
        startNow();
        menu(R.id.action_save);
        app.click(R.id.footer_left_button);
        assertTrue(app.current() instanceof net.calrovex.android.views.quiz.QuizActivity);
    }

    /** Moves the test's start back to this hour in the time dialog, as the owner would. */
    private void startNow() {
        app.click(R.id.startTime);
        android.support.v4.app.DialogFragment time = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("testTime");
        Calendar now = Calendar.getInstance();
        ((android.widget.DatePicker) time.getView().findViewById(R.id.datePicker)).updateDate(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        android.widget.TimePicker clock = (android.widget.TimePicker) time.getView().findViewById(R.id.timePicker);
        clock.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        clock.setCurrentMinute(0);
        time.getView().findViewById(R.id.done_button).performClick();
        app.settle();
    }
}
