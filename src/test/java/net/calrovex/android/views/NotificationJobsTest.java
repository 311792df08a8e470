/*
 * Checks, under Robolectric, that a friend request from another member appears in the
 * notifications list, opens the friend tabs, and is recorded as read on the server. The other
 * account is created by a direct sign-up post. The driven member then signs up and is sent the
 * request. The test walks from the drawer to the notifications row and then to the notice, and
 * finally reads the notice and unread count back through AppDriver.api.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.friend.FriendTabsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notifications list, from the start with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void notificationIsListedOpenedAndMarkedRead() throws Exception {
        // The nanoTime suffix gives every run a distinct email, so the sign-up post never reuses
        // an address; the bean's userKeyToken is what later calls use to act as this member.
        JSONObject other = new JSONObject(AppDriver.post("signup/", "nickName=Noa&email=noa" + System.nanoTime()
                + "@example.com&password=secret12")).getJSONObject("resultMap").getJSONObject("bean");
        app.signUp("Ren");
        // The request is sent with the other member's token to the driven member's id, which is
        // read from preferences, so it needs signUp to have run first.
        AppDriver.api(other.getString("userKeyToken"), "friend/request/",
                "memberId=" + GZPreferenceManager.sharedManager().getMemberId());

        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(R.string.notification));
        app.clickRow("Noa sent you a friend request.");

        // The link of the notice opens the friend tabs with the request, and the server has it as read.
        assertTrue(((MainActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof FriendTabsFragment);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Noa"));
        // Page 0 of the driven member's notifications is read, and the friend request is expected
        // at its head.
        JSONObject notice = AppDriver.api("notification/", "p=0").getJSONArray("beans").getJSONObject(0);
        assertEquals(true, notice.getBoolean("confirmedFlg"));
        // Opening the notice also leaves no unread ones, so the count must be exactly zero.
        assertEquals(0, AppDriver.api("notification/num/", "").getJSONObject("bean").getInt("notificationNum"));
    }
}
