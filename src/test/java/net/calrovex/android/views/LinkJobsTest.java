/*
 * Covers entry points outside the normal screens: links opened while signed in or signed out, a
 * push message and its notification, the home screen widget, purchases and promotional codes. Most
 * tests identify the screen by shown(), which reads the fragment placed in the content frame after
 * closing any coach marks. The push test delivers the message as an ordered broadcast and then
 * runs the started service by hand. The widget test adds a Robolectric shadow, because the app
 * updates all of a provider's widgets in one call.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.gcm.GZGcmIntentService;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.cardset.CardSetListTabsFragment;
import net.calrovex.android.views.cardset.detail.NoLoginCardSetDetailActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.enterPromotionalCode.view.EnterPromotionalCodeFragment;
import net.calrovex.android.views.notification.NotificationListFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.purchase.PurchaseListFragment;
import net.calrovex.android.views.settings.AccountFragment;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.widgets.CardWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Links, push notifications, the widget, purchases and promotional codes. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    private final AppDriver app = new AppDriver();

    /**
     * Assumes the current activity is a FragmentActivity that hosts its screen in content_frame.
     */
    private Fragment shown() {
        app.closeCoachMarks();
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Unlike the drawer helpers elsewhere, it does not close coach marks after the click; callers
     * reach shown(), which does.
     */
    private void openDrawerRow(int title) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(title));
    }

    @Test
    public void linksOpenTheirScreens() {
        app.signUp("Links");
        // Each pair is a link and the fragment class it must open; the web address and the custom
        // scheme both lead to set detail.
        String[][] links = {
                {"calrovex://cardset/1", RenewalCardSetDetailFragment.class.getName()},
                {"calrovex://profile/" + GZPreferenceManager.sharedManager().getMemberId(), ProfileTopFragment.class.getName()},
                {"calrovex://accountsettings", AccountFragment.class.getName()},
                {"calrovex://notification", NotificationListFragment.class.getName()},
                {"http://www.cardapp.example/cardset/2", RenewalCardSetDetailFragment.class.getName()},
        };
        for (String[] link : links) {
            app.open(link[0]);
            // The link is the failure message, so a failure names the link that opened the wrong
            // screen.
            assertEquals(link[0], link[1], shown().getClass().getName());
        }
    }

    @Test
    public void linkThatStartsTheAppLeavesHomeUnderItsScreen() {
        app.signUp("Starter");
        app.open("calrovex://cardset/1");
        app.closeCoachMarks();
        // The first back leaves the set opened by the link and lands on home; a second back must
        // still leave home shown.
        app.current().onBackPressed();
        app.settle();
        assertTrue(shown() instanceof CardSetListTabsFragment);
        app.current().onBackPressed();
        app.settle();
        assertTrue(shown() instanceof CardSetListTabsFragment);
        // An invite link with an unknown token must leave the home screen in place.
        app.open("zuknowinvite://friend/nosuchtoken");
        assertTrue(shown() instanceof CardSetListTabsFragment);
    }

    @Test
    public void linksWhileSignedOut() {
        app.launch();
        // Signed out, the custom scheme link goes to sign-in while the web link opens the detail
        // page that needs no sign-in.
        assertTrue(app.open("calrovex://cardset/1") instanceof BootstrapActivity);
        assertTrue(app.open("http://www.cardapp.example/cardset/1") instanceof NoLoginCardSetDetailActivity);
    }

    @Test
    public void pushMessageShowsNotificationThatOpensItsLink() {
        app.signUp("Push");
        Context context = RuntimeEnvironment.getApplication();
        // As GCM delivers a message: an ordered broadcast.
        context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("title", "Hello")
                .putExtra("message", "A new set for you").putExtra("customUrl", "calrovex://cardset/1"), null);
        app.settle();
        // Robolectric records the service the receiver started but does not run it, so the test
        // builds it from that intent and starts it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(GZGcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits in 50 ms steps, at most 200 times, for the service to post the notification.
        for (int i = 0; i < 200 && shadowOf(manager).size() == 0; i++) {
            app.settle(50);
        }
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Hello", shadowOf(notification).getContentTitle().toString());
        assertEquals("A new set for you", shadowOf(notification).getContentText().toString());

        // Starting the saved intent of the notification's content intent stands for the user
        // tapping it.
        app.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(shown() instanceof RenewalCardSetDetailFragment);
        // Opening the notification's link must also clear the notification.
        assertEquals(0, shadowOf(manager).size());
    }

    /** Robolectric's widget manager lacks the update of a provider's every instance, which the app uses. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdatingWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Routes the update to the overload taking widget ids, passing every id bound to the
            // provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ProviderUpdatingWidgetManager.class)
    public void widgetShowsTodaysCard() {
        app.signUp("Widget");
        app.open("calrovex://cardset/1");
        app.closeCoachMarks();
        // The set joins My Sets first, so the widget has a card to show.
        app.click(R.id.addToMySetButton);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current()));
        // createWidget binds a new widget of the provider with its preview layout.
        int id = widgets.createWidget(CardWidgetProvider.class, R.layout.widget_card_preview);
        app.settle();
        View widget = widgets.getViewFor(id);
        String front = ((TextView) widget.findViewById(R.id.text_front)).getText().toString();
        assertTrue(front, front.length() > 0);
    }

    @Test
    public void purchaseEndsUnpaidAndSetStaysLocked() {
        app.signUp("Buyer");
        app.open("calrovex://cardset/3");
        app.click(R.id.inc_renewal_cardset_detail_purchase_button);
        // Without a paid purchase the billing flow reports no item, and the purchase button must
        // remain.
        assertEquals(app.current().getString(R.string.cs_no_item), app.dialogMessage());
        app.view(R.id.inc_renewal_cardset_detail_purchase_button);
    }

    @Test
    public void paidPurchaseUnlocksSet() throws Exception {
        app.signUp("Payer");
        app.open("calrovex://cardset/3");
        // paid is a static field of IabHelper, so the field is set on null, and it is reset in
        // finally so a failing click cannot leave it set for other tests.
        java.lang.reflect.Field paid = IabHelper.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            app.click(R.id.inc_renewal_cardset_detail_purchase_button);
        } finally {
            paid.set(null, false);
        }
        assertEquals(app.current().getString(R.string.cs_receipt_notify), app.dialogMessage());
        // After payment the purchase button is gone.
        assertEquals(View.GONE, app.current().findViewById(R.id.inc_renewal_cardset_detail_purchase_button).getVisibility());
    }

    @Test
    public void restoreWithNothingBoughtListsNothing() {
        app.signUp("Restorer");
        openDrawerRow(R.string.more_options);
        app.clickRow(app.current().getString(R.string.more_account));
        app.clickRow(app.current().getString(R.string.purchase_ticket));
        assertTrue(shown() instanceof PurchaseListFragment);
        shadowOf(app.current()).clickMenuItem(R.id.restore_menu);
        app.settle();
        // Restoring shows a dialog with a message, whatever its wording.
        assertTrue(app.dialogMessage().length() > 0);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.view(R.id.purchase_list))
                .getRefreshableView();
        // Header and footer views are subtracted from the adapter count, so 0 means no purchase
        // rows.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void promotionalCodeOpensItsSet() {
        app.signUp("Promo");
        openDrawerRow(R.string.drawer_enter_promotional_code);
        assertTrue(shown() instanceof EnterPromotionalCodeFragment);
        app.type(R.id.input_promotionalcode_of_enter_promotionalcode, "NOSUCHCODE");
        app.click(R.id.send_promotional_code_button);
        // A code the server does not know gives this dialog message; a valid code then opens its
        // set's detail.
        assertEquals("The code is not valid.", app.dialogMessage());
        app.type(R.id.input_promotionalcode_of_enter_promotionalcode, "WELCOME2024");
        app.click(R.id.send_promotional_code_button);
        assertTrue(shown() instanceof RenewalCardSetDetailFragment);
    }
}
