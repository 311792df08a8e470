/*
 * Drives the app end to end under Robolectric through AppDriver, with other members created and
 * linked directly on the server by AppDriver.post and AppDriver.api. A typical test signs up a
 * second member, joins the two on the server, and signs up the app's own member. It then opens a
 * screen from the drawer or a link, taps a row found by its text, and checks both the screen and
 * what the server reports for the other member. The row helpers search every shown AbsListView
 * under the current window and ask each adapter for its views directly, so rows scrolled out of
 * sight still count.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.friend.FriendTabsFragment.FriendTabType;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Friends, finding friends, profiles and badges, from the start with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    /**
     * Each test gets a fresh driver, because JUnit builds a new instance of the test class for
     * every test method.
     */
    private final AppDriver app = new AppDriver();

    /** A second member, signed up on the server: {memberId, userKeyToken, friendInvitationUrl}. */
    private static String[] otherMember(String nickName) throws Exception {
        // System.nanoTime() makes each sign-up's email distinct, so several members can be created
        // in one test and across tests against the same server; the member fields are read from
        // resultMap.bean of the reply.
        JSONObject bean = new JSONObject(AppDriver.post("signup/", "nickName=" + nickName + "&email=friend"
                + System.nanoTime() + "@example.com&password=secret12")).getJSONObject("resultMap").getJSONObject("bean");
        // Index 1, the token, is what AppDriver.api takes as the acting member; index 0 goes into
        // memberId forms and profile links; index 2 is opened as a link in the invite test.
        return new String[] {bean.getString("memberId"), bean.getString("userKeyToken"), bean.getString("friendInvitationUrl")};
    }

    /**
     * Coach marks are closed both before the row is clicked and after it, because the drawer and
     * the screen the row opens can each show their own; settle(1000) after opening gives the
     * drawer time before its rows are searched.
     */
    private void openDrawerRow(int text) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(text));
        app.closeCoachMarks();
    }

    /** The lists on screen. */
    private static List<AbsListView> lists(View view, List<AbsListView> found) {
        // isShown() rules out lists inside hidden or detached parents, such as pager pages that
        // are not on screen.
        if (view instanceof AbsListView && view.isShown()) {
            found.add((AbsListView) view);
        }
        // Recursion still descends into every child group, so a list nested in another view group
        // is found in depth-first view order and appended to the same accumulator.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** How many rows of the lists on screen show the text, scrolled out of view or not. */
    private int rows(String text) {
        // A text found in two shown lists counts once per row in each. This is how the friend
        // tests expect 2 for a new friend who appears in both the ranking and the friend list.
        int count = 0;
        for (AbsListView list : lists(app.current().getWindow().getDecorView(), new ArrayList<AbsListView>())) {
            // The adapter's count and positions include any header and footer views a ListView
            // wraps in, so headers such as the request and friend count titles are counted like
            // rows.
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                // Passing null as convertView makes the adapter build a new detached view for each
                // position, so rows off screen are checked without scrolling and the views on
                // screen are left alone.
                count += AppDriver.shows(list.getAdapter().getView(p, null, list), text) ? 1 : 0;
            }
        }
        return count;
    }

    /** The row of a list on screen that shows the text, scrolled into view as a user would. */
    private View row(String text) {
        // Only the first matching position in the first matching list is used, so a text shown in
        // several rows yields the earliest one.
        for (AbsListView list : lists(app.current().getWindow().getDecorView(), new ArrayList<AbsListView>())) {
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (AppDriver.shows(list.getAdapter().getView(p, null, list), text)) {
                    // Scrolling to position p lays the row out; the child index is then the
                    // adapter position minus the first visible position, so for example p = 12
                    // with first visible 10 gives child 2. The returned view is the live one,
                    // unlike the detached views counted by rows().
                    list.setSelection(p);
                    app.settle();
                    return list.getChildAt(p - list.getFirstVisiblePosition());
                }
            }
        }
        throw new AssertionError("no row shows " + text + " in " + app.visibleTexts());
    }

    /** Taps a button of a list row after a user's pause (the app ignores quicker taps). */
    private void tap(View button) throws InterruptedException {
        // A real 1.1-second sleep comes before each click, so consecutive taps are always more
        // than a second apart.
        Thread.sleep(1100);
        button.performClick();
        app.settle();
    }

    @Test
    public void acceptedRequestShowsBothInFriendListAndRanking() throws Exception {
        String[] other = otherMember("Bea");
        app.signUp("Aki");
        // The other member sends the request with its own token to the memberId the app stored at
        // sign-up, so the app's member has one incoming request when the screen opens.
        AppDriver.api(other[1], "friend/request/", "memberId=" + GZPreferenceManager.sharedManager().getMemberId());

        openDrawerRow(R.string.my_friends);
        ((ViewPager) app.view(R.id.pager)).setCurrentItem(FriendTabType.LIST.ordinal());
        app.settle(1000);
        tap(row("Bea").findViewById(R.id.AcceptButton));
        // The first friend earns a badge, which shows before the list.
        assertTrue(app.current() instanceof ProfileBadgeDetailActivity);
        app.current().finish();
        app.settle();

        // In the ranking and among the friends.
        assertEquals(app.visibleTexts().toString(), 2, rows("Bea"));
        assertEquals(1, rows(app.current().getString(R.string.app_friend_list_N, 1)));
        // Both lists are checked as the other member sees them, in the raw JSON text, so the
        // friendship is confirmed on both sides.
        assertTrue(AppDriver.api(other[1], "friend/ranking/", "p=0").toString().contains("\"nickName\":\"Aki\""));
        assertTrue(AppDriver.api(other[1], "friend/list/", "p=0").toString().contains("\"nickName\":\"Aki\""));
    }

    @Test
    public void likeOnTimelineItemCounts() throws Exception {
        String[] other = otherMember("Cleo");
        app.signUp("Dan");
        befriend(other);
        // The friend's quiz log creates the feed entry that the screen lists with the quiz
        // sentence checked below.
        AppDriver.api(other[1], "learning/log/quiz/", "cardSetId=1&learningStartTm=2026/01/05 10:00:00.000"
                + "&learningEndTm=2026/01/05 10:05:00.000");

        openDrawerRow(R.string.my_friends);
        String quiz = "Cleo took a quiz on \"Basic English Words\".";
        View item = row(quiz);
        tap(item.findViewById(R.id.likeIconBtn));
        // item is the live row, so its like count shows the tapped state without searching again.
        assertEquals(app.current().getString(R.string.like_total, 1), ((TextView) item.findViewById(R.id.likeCount)).getText().toString());
        org.json.JSONArray feed = AppDriver.api(other[1], "friend/feed/", "p=0").getJSONArray("beans");
        // Each feed entry must have one like if it is the quiz entry and none otherwise, which
        // proves the tap liked exactly that entry once.
        for (int i = 0; i < feed.length(); i++) {
            assertEquals(quiz.equals(feed.getJSONObject(i).getString("feed")) ? 1 : 0, feed.getJSONObject(i).getInt("likeNum"));
        }
    }

    /** A pull made while the next page is still loading keeps the rows shown, and that page comes after them. */
    @Test
    public void pullWhileNextPageLoadsKeepsFirstPage() throws Exception {
        String[] other = otherMember("Uma");
        // Twenty-five public sets are created by the friend, each giving a created-set feed entry,
        // so the feed runs past its first page.
        for (int i = 1; i <= 25; i++) {
            AppDriver.api(other[1], "cardset/create/", "cardSetName=Uma set " + i + "&cardSetVisibilityCd=PBL"
                    + "&cardWebBeans[0].cardTextFront=a&cardWebBeans[0].cardTextBack=b");
        }
        app.signUp("Vic");
        befriend(other);
        openDrawerRow(R.string.my_friends);
        // The pull is started while the next page is still loading, and the helper is expected to
        // return false.
        assertFalse(app.pullWhileNextPageLoads(R.id.pullRefresh_patientFeedList));
        // The newest and the oldest created entries must each appear exactly once, so no row was
        // lost or doubled on either side of the page boundary.
        assertEquals(app.visibleTexts().toString(), 1, rows("Uma created \"Uma set 25\"."));
        assertEquals(1, rows("Uma created \"Uma set 1\"."));

        // The same on the list of Uma's created sets.
        app.open("calrovex://profile/" + other[0]);
        app.click(R.id.radioButtonIntroduce);
        // The see-all button is looked up inside the row titled with the created-contents header,
        // so it opens that section's list rather than another section's.
        tap(row(app.current().getString(R.string.profile_detail_created_contents)).findViewById(R.id.see_all_button));
        assertFalse(app.pullWhileNextPageLoads(R.id.content_list));
        assertEquals(app.visibleTexts().toString(), 1, rows("Uma set 25"));
        assertEquals(1, rows("Uma set 1"));
    }

    @Test
    public void recommendedListOffersFriendsOfFriendsForARequest() throws Exception {
        String[] friend = otherMember("Eve");
        String[] friendOfFriend = otherMember("Finn");
        // The two other members become friends with each other before the app's member signs up,
        // so after befriend the new friend's friend is the candidate.
        AppDriver.api(friendOfFriend[1], "friend/request/", "memberId=" + friend[0]);
        AppDriver.api(friend[1], "friend/acceptrequest/", "memberId=" + friendOfFriend[0]);
        app.signUp("Gus");
        befriend(friend);

        app.open("calrovex://friendlist/recommended");
        // A member who is already a friend must not be offered again.
        assertFalse(app.visibleTexts().contains("Eve"));
        tap(row("Finn").findViewById(R.id.friend_button));
        // The request is confirmed from the receiving side, in that member's list of requests
        // received.
        assertTrue(AppDriver.api(friendOfFriend[1], "friend/list/requested/", "").toString().contains("\"nickName\":\"Gus\""));
    }

    @Test
    public void profileShowsNicknameIntroductionAndCreatedSets() throws Exception {
        String[] other = otherMember("Ida");
        AppDriver.api(other[1], "account/edit/introduction/", "introduction=I collect bird names.");
        AppDriver.api(other[1], "cardset/create/", "cardSetName=Birds of Ida&cardSetVisibilityCd=PBL"
                + "&cardWebBeans[0].cardTextFront=owl&cardWebBeans[0].cardTextBack=fukuro");
        // Set 1 joins the member's studied sets, and the quiz on it, with start and end five
        // minutes apart, gives the 0:05 total and the feed entry checked on the Chart tab.
        AppDriver.api(other[1], "myset/add/1", "");
        AppDriver.api(other[1], "learning/log/quiz/", "cardSetId=1&learningStartTm=2026/01/05 10:00:00.000"
                + "&learningEndTm=2026/01/05 10:05:00.000");
        app.signUp("Jun");

        // The Chart tab shows the totals and the member's feed below the chart.
        app.open("calrovex://profile/" + other[0]);
        assertTrue(app.visibleTexts().toString(),
                app.visibleTexts().containsAll(Arrays.asList("Ida", "I collect bird names.", "Follow", "0:05")));
        String quiz = "Ida took a quiz on \"Basic English Words\".";
        // Called only to scroll the feed row into view; its return value is not needed.
        row(quiz);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(quiz));
        app.click(R.id.radioButtonIntroduce);
        assertEquals(1, rows("Birds of Ida"));

        // See all of the sets Ida studies opens their list.
        tap(row(app.current().getString(R.string.profile_detail_learning_contents)).findViewById(R.id.see_all_button));
        app.view(R.id.content_list);
        assertEquals(1, rows("Basic English Words"));
    }

    /** A nickname with a percent sign shows as typed over the member's own activity. */
    @Test
    public void ownProfileShowsNicknameWithPercentSign() throws Exception {
        app.signUp("Ann 100%");
        app.open("calrovex://profile/" + GZPreferenceManager.sharedManager().getMemberId());
        // The nickname contains a percent sign, so the header must show it literally rather than
        // treat it as format syntax; row() scrolls to it before the visible texts are checked.
        row("Ann 100%'s activity");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Ann 100%'s activity"));
    }

    @Test
    public void badgeEarnedByQuizShowsInGridAndDetail() throws Exception {
        app.signUp("Kai");
        String me = String.valueOf(GZPreferenceManager.sharedManager().getMemberId());
        // api without a token acts as the member signed in on the app, so the quiz earns the badge
        // for that member.
        AppDriver.api("learning/log/quiz/",
                "cardSetId=1&learningStartTm=2026/01/05 10:00:00.000&learningEndTm=2026/01/05 10:05:00.000");

        app.open("calrovex://profile/" + me + "/badges");
        tap(row("First Step").findViewById(R.id.badgeImageView));
        assertTrue(app.current() instanceof ProfileBadgeDetailActivity);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains("First Step") && texts.contains("Finish one learning session."));

        // Shared through another app, which hands the share back, it earns the sharing badge.
        app.click(R.id.shareButton);
        // Robolectric hands the result to the request the activity started with an equal intent,
        // so the action and type here must match those of the share the app started.
        shadowOf(app.current()).receiveResult(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), Activity.RESULT_OK, null);
        app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Sharer"));
    }

    /** A code as a member's QR screen shows it (QRCodeCreator's size and colours). */
    private static Bitmap code(String text) throws Exception {
        // 240 by 240 with black modules on white, the same as the QR screen's image, so scan()
        // gets codes of the size it places.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return code;
    }

    /**
     * Scans the code from the QR screen: the camera hands the scanner a preview frame (NV21 at the
     * camera's 640 by 480) with the code in its middle. Returns the text the scanner read.
     */
    private String scan(Bitmap code) {
        // An NV21 frame is a full-size luminance plane followed by interleaved chroma at a quarter
        // resolution each: 640 × 480 = 307200 bytes plus 153600, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Luminance 255 makes the frame white, and chroma 128 is neutral, so only the code's dark
        // modules stand out.
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The code's pixels are pure black or white, so the red channel equals the
                // luminance. The offsets centre a 240 code: (640 − 240) / 2 = 200 columns and (480
                // − 240) / 2 = 120 rows, so a code larger than 240 would not fit.
                frame[(120 + y) * 640 + 200 + x] = (byte) Color.red(code.getPixel(x, y));
            }
        }
        // The click returns the scanner activity, whose private camera field is read by reflection
        // so its preview callback can be given the frame.
        Activity scanner = app.click(R.id.qrcode_scan_button);
        shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(frame);
        app.settle();
        // The scanner's result intent carries the text it read under the extra named result.
        return shadowOf(scanner).getResultIntent().getStringExtra("result");
    }

    @Test
    public void scannedQrCodesOpenOwnProfileAddFriendAndRejectForeignCode() throws Exception {
        String[] other = otherMember("Lea");
        app.signUp("Max");
        // The camera feature and permission are granted first, so the scan button opens the
        // scanner instead of being refused.
        shadowOf(app.current().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.current().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openDrawerRow(R.string.more_options);
        app.clickRow(app.current().getString(R.string.more_qrcode));

        // The own code, as the QR screen shows it, reads back as the own profile link and opens it.
        Bitmap own = ((BitmapDrawable) ((ImageView) app.view(R.id.qrcode_created_imageView)).getDrawable()).getBitmap();
        assertEquals("calrovex://profile/" + GZPreferenceManager.sharedManager().getMemberId(), scan(own));
        // Waiting for the profile's introduce tab confirms that the scanned link opened a profile.
        app.view(R.id.radioButtonIntroduce);
        assertTrue(app.visibleTexts().contains("Max"));
        app.current().onBackPressed();
        app.settle();

        // Another member's code opens that profile with the friend button, which sends a request.
        scan(code("calrovex://profile/" + other[0]));
        app.click(R.id.addFriendBtn);
        assertTrue(AppDriver.api(other[1], "friend/list/requested/", "").toString().contains("\"nickName\":\"Max\""));
        app.current().onBackPressed();
        app.settle();

        // A link outside the app's scheme must not open anything and instead shows the scan error
        // toast.
        scan(code("https://example.org/someone"));
        assertEquals(app.current().getString(R.string.qr_code_scan_result_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendInviteLinkOpenedBeforeSignUpMakesFriendsAfterIt() throws Exception {
        String[] other = otherMember("Nia");
        // The invitation link is opened before anyone is signed up, so the friendship can only
        // come from the app keeping the link through sign-up.
        app.open(other[2]);
        app.signUp("Oto");

        // The inviter shows up both in the ranking and in the friend list.
        assertEquals(app.visibleTexts().toString(), 2, rows("Nia"));
        assertTrue(AppDriver.api(other[1], "friend/list/", "p=0").toString().contains("\"nickName\":\"Oto\""));
    }

    /** The member and the one signed in on the app become friends on the server. */
    private static void befriend(String[] member) throws Exception {
        // The other member requests the signed-in member, then the signed-in member accepts
        // through api without a token; a member must therefore be signed in first, since its id is
        // read from preferences.
        AppDriver.api(member[1], "friend/request/", "memberId=" + GZPreferenceManager.sharedManager().getMemberId());
        AppDriver.api("friend/acceptrequest/", "memberId=" + member[0]);
    }

    private void openFriendList() {
        openDrawerRow(R.string.my_friends);
        ((ViewPager) app.view(R.id.pager)).setCurrentItem(FriendTabType.LIST.ordinal());
        app.settle(1000);
    }

    @Test
    public void rejectedRequestLeavesOnlyTheOtherRequest() throws Exception {
        String[] rejected = otherMember("Pia");
        String[] waiting = otherMember("Quin");
        app.signUp("Rio");
        String me = "memberId=" + GZPreferenceManager.sharedManager().getMemberId();
        AppDriver.api(rejected[1], "friend/request/", me);
        AppDriver.api(waiting[1], "friend/request/", me);

        openFriendList();
        // The request header is formatted with the count 2 for the two pending requests, and after
        // the rejection it must read 1.
        assertEquals(1, rows(app.current().getString(R.string.app_friend_request_N, 2)));
        tap(row("Pia").findViewById(R.id.RejectButton));
        assertEquals(0, rows("Pia"));
        assertEquals(1, rows("Quin"));
        assertEquals(1, rows(app.current().getString(R.string.app_friend_request_N, 1)));
        // The server's list of requests received must keep the waiting request and drop the
        // rejected one.
        String requests = AppDriver.api("friend/list/requested/", "").toString();
        assertTrue(requests.contains("\"nickName\":\"Quin\"") && !requests.contains("\"nickName\":\"Pia\""));
    }

    @Test
    public void pokeInRankingSendsTheChosenMessage() throws Exception {
        String[] other = otherMember("Sue");
        app.signUp("Tom");
        befriend(other);

        openFriendList();
        tap(row("Sue").findViewById(R.id.pokeButton));
        // Item 1 is the dialog's second message choice; the notification check below expects that
        // message's text after the sender's nickname.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        app.settle();
        assertEquals(app.current().getString(R.string.friend_poke_complete, "Sue"), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.api(other[1], "notification/", "p=0").toString().contains("Tom: I will catch up with you!"));
    }
}
