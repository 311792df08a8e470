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

    /** A member signed up on the server alone, with a class of the title; returns its token. */
    private static String ownerWithClass(String nickName, String title) throws Exception {
        String token = new JSONObject(AppDriver.post("signup/nicknameonly", "nickName=" + nickName))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        AppDriver.api(token, "myset/add/1", "");
        AppDriver.api(token, "classroom/create", "classTitle=" + title);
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
    public void createClassWithThumbnailAndCardSet() throws Exception {
        app.signUp("Teacher");
        AppDriver.api("myset/add/1", "");
        createClass("Math Club");
        String mine = AppDriver.api("classroom/list/unofficial", "").toString();
        assertTrue(mine, mine.contains("\"classIconImagePath\":\"upload"));
        app.clickRow("Math Club");
        app.click(R.id.footer_button);
        app.clickRow("Basic English Words");
        menu(R.id.SAVE);
        assertShows("Math Club", "1 card set · 1 member", "Basic English Words");
    }

    @Test
    public void classWithoutTitleShowsServerMessage() throws Exception {
        app.signUp("Nameless");
        myClasses();
        menu(R.id.classrooom_list_top_menu_nev);
        menu(R.id.action_save);
        assertEquals("The group name is required.", app.dialogMessage());
    }

    @Test
    public void memberJoinsByInvitationLink() throws Exception {
        String owner = ownerWithClass("Coach", "Chess Club");
        String invitation = AppDriver.api(owner, "classroom/list/unofficial", "")
                .getJSONArray("beans").getJSONObject(0).getString("invitationUrl");
        app.signUp("Pupil");
        app.open(invitation);
        assertShows("Nickname: Coach", "Chess Club");
        app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_JOIN_BUTTON);
        app.click(R.id.member_radio);
        assertShows("Chess Club", "Coach", "Pupil");
    }

    @Test
    public void joinAndLeaveOfficialClassAndReadNotice() throws Exception {
        app.signUp("Learner");
        drawer(R.string.official_class);
        assertShows("English Club", "Science Lab");
        assertTrue(app.clickText(app.current().getString(R.string.join_button)));
        assertTrue(AppDriver.api("classroom/list/official", "").toString().contains("English Club"));
        clickRowIn(R.id.classroom_official__list, "English Club");
        app.click(R.id.officialNoteTabBtn);
        app.clickRow("Welcome");
        assertShows("Welcome", "Start with the basic words.", "Basic English Words");
        app.current().onBackPressed();
        app.settle();
        app.click(R.id.joinClassRoomBtn);
        assertTrue(!AppDriver.api("classroom/list/official", "").toString().contains("English Club"));
    }

    @Test
    public void createEnterEditAndStartClassTest() throws Exception {
        app.signUp("Examiner");
        AppDriver.api("myset/add/1", "");
        AppDriver.api("classroom/create", "classTitle=Quiz Club");
        long classRoomId = AppDriver.api("classroom/list/unofficial", "")
                .getJSONArray("beans").getJSONObject(0).getLong("classRoomId");
        AppDriver.api("classroom/edit/addcontents", "classRoomId=" + classRoomId + "&cardSetIds[0]=1");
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
