/*
 * Robolectric tests of the card-set editor. They cover making sets with cards and camera pictures,
 * the editor's check for empty sides, editing and deleting an own set, translation suggestions,
 * the dashboard's clipboard offer and sending a set to a friend. Each test drives the app through
 * AppDriver and checks the outcome on the server through its API. The menu helper finds the action
 * bar in the window and performs an item on its menu, and pause runs before the taps made by menu,
 * chooseItem and takePhoto, so each comes more than a second after the last. Tests that change the
 * default locale restore it in a finally block.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.views.edit_cardset.EditCardListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The card-set editor, cards with images and translation, sending a set to a friend. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test has its own
     * driver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void createSetWithThreeCardsOneWithImage() throws Exception {
        app.signUp("Maker");
        app.closeCoachMarks();
        menu(R.id.createSet);
        card(0, "dog", "inu");
        // Each tap of addButton2 adds the row that the next card call fills, at indices 0, 1 and
        // 2.
        app.click(R.id.addButton2);
        card(1, "cat", "neko");
        app.click(R.id.addButton2);
        card(2, "bird", "tori");
        // A photo for the second card's front: the camera app hands back a picture.
        takePhoto(1, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        menu(R.id.nextButton);
        app.click(R.id.add_new_card_view);
        menu(R.id.action_next);
        app.type(R.id.titleEditText, "Animals");
        app.click(R.id.categoryTextView);
        app.clickRow("English");
        // menu returns the activity on top after the tap, so saving must land back on
        // MainActivity.
        assertTrue(menu(R.id.action_save) instanceof MainActivity);
        assertTrue(app.visibleTexts().contains("Animals"));

        // The set is found among the member's created sets by its exact name, and its cards are
        // read back in order.
        JSONArray cards = cards(createdSet("Animals").getLong("cardSetId"));
        assertEquals(3, cards.length());
        assertEquals("cat", cards.getJSONObject(1).getString("cardTextFront"));
        assertEquals("neko", cards.getJSONObject(1).getString("cardTextBack"));
        // Only card 1 got a photo, so its front image URL points into the uploads while card 0's
        // is null.
        assertTrue(cards.getJSONObject(1).getString("cardImageUrlFront").contains("/images/upload/"));
        assertTrue(cards.getJSONObject(0).isNull("cardImageUrlFront"));
    }

    @Test
    public void cameraResultWithNoIntentLeavesEditorUsable() throws Exception {
        app.signUp("Snapper");
        app.closeCoachMarks();
        menu(R.id.createSet);
        card(0, "dog", "inu");
        // The camera app says OK but hands back no intent at all.
        takePhoto(0, null);
        // With no intent, the app must still be on the editor.
        assertTrue(app.current() instanceof EditCardListActivity);
        menu(R.id.nextButton);
        // Finding the next screen's view shows the editor can still move on.
        app.view(R.id.add_new_card_view);
    }

    @Test
    public void clipboardCardGoesToSetSelectionAgainAfterBack() throws Exception {
        // The dashboard offers a card for English text on the clipboard on a device set to Japanese.
        Locale locale = Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is saved first and restored in
        // finally for the tests that run after this one.
        Locale.setDefault(Locale.JAPAN);
        try {
            String owner = new JSONObject(AppDriver.post("signup/nicknameonly", "nickName=Host"))
                    .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
            AppDriver.api(owner, "classroom/create", "classTitle=Word Club");
            String invitation = AppDriver.api(owner, "classroom/list/unofficial", "").getJSONArray("beans")
                    .getJSONObject(0).getString("invitationUrl");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // The first clip holds Japanese text only, so the dashboard must not offer a card.
            clipboard.setPrimaryClip(ClipData.newPlainText("word", "犬 ねこ"));
            app.signUp("Clipper");
            app.closeCoachMarks();
            // Declining a class invitation leads to the dashboard. Japanese words get no offer.
            app.open(invitation);
            // Declining the invitation leads to the dashboard, where the offer is checked.
            app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_DECLINE_TEXT);
            app.closeCoachMarks();
            String offer = app.current().getString(R.string.dash_board_add_link_to_clip_item);
            assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains(offer));
            clipboard.setPrimaryClip(ClipData.newPlainText("word", "apple"));
            // The invitation is opened and declined again, so the dashboard is shown anew with the
            // English clip.
            app.open(invitation);
            app.click(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_DECLINE_TEXT);
            app.closeCoachMarks();
            // clickText returns false when the offer is missing, and the visible texts then become
            // the failure message.
            assertTrue(app.visibleTexts().toString(), app.clickText(offer));
            assertTrue(app.current() instanceof EditCardListActivity);
            menu(R.id.nextButton);
            app.view(R.id.add_new_card_view);
            app.current().onBackPressed();
            app.settle();
            ViewGroup list = (ViewGroup) app.view(R.id.cardList);
            // The card list holds the one card from the clip plus its footer row.
            assertEquals("one card and the footer", 2, list.getChildCount());
            assertEquals("apple", ((TextView) row(0).findViewById(R.id.edit_front)).getText().toString());
            menu(R.id.nextButton);
            app.view(R.id.add_new_card_view);
            // After going back and on again, the set-selection screen shows, not the title form.
            assertTrue(app.current().findViewById(R.id.titleEditText) == null);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cardWithAnEmptySideIsRefused() throws Exception {
        app.signUp("Hasty");
        app.closeCoachMarks();
        menu(R.id.createSet);
        card(0, "dog", "inu");
        app.click(R.id.addButton2);
        card(1, "cat", "");
        menu(R.id.nextButton);
        // The message is formatted with 2, the one-based number of the card at index 1 whose back
        // is empty.
        assertEquals(app.current().getString(R.string.cardset_validation_card_blank, 2), app.dialogMessage());
        assertTrue(app.current() instanceof EditCardListActivity);
        // The card list is still on screen.
        app.view(R.id.cardList);
    }

    @Test
    public void editTitleOfOwnSet() throws Exception {
        // openOwnSet returns the server id, which is used to check the rename.
        long id = openOwnSet("Editor", "Birds");
        menu(R.id.action_common_editing_edit);
        assertTrue(app.current() instanceof EditCardListActivity);
        menu(R.id.nextButton);
        assertEquals("Birds", ((TextView) app.view(R.id.titleEditText)).getText().toString());
        app.type(R.id.titleEditText, "Birds of Japan");
        Activity editor = app.current();
        menu(R.id.action_save);
        // Saving finishes the editor activity.
        assertTrue(editor.isFinishing());
        app.closeCoachMarks();
        // The new name must be on the server and on the screen the app returns to.
        assertEquals("Birds of Japan", AppDriver.api("cardset/" + id, "").getJSONObject("bean").getString("cardSetName"));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Birds of Japan"));
    }

    @Test
    public void deleteOwnSet() throws Exception {
        long id = openOwnSet("Cleaner", "Old words");
        menu(R.id.action_common_editing_delete);
        app.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After deletion, the set read back by its id must have delFlg set.
        assertTrue(AppDriver.api("cardset/" + id, "").getBoolean("delFlg"));
    }

    @Test
    public void translationFillsCardBack() throws Exception {
        // The editor suggests translations on a device set to Japanese.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            app.signUp("Learner");
            app.closeCoachMarks();
            menu(R.id.createSet);
            TextView front = (TextView) row(0).findViewById(R.id.edit_front);
            // Typing with focus on the front and then moving focus to the back brings the
            // suggestion; settling lets it fill the back.
            front.requestFocus();
            front.setText("dog");
            row(0).findViewById(R.id.edit_back).requestFocus();
            app.settle();
            assertEquals("犬", ((TextView) row(0).findViewById(R.id.edit_back)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sendSetToFriend() throws Exception {
        // The friend signs up with email and password on the server only, and its token and member
        // id come from the same bean.
        JSONObject friend = new JSONObject(AppDriver.post("signup/", "nickName=Pal&email=pal@example.com&password=secret12"))
                .getJSONObject("resultMap").getJSONObject("bean");
        String friendToken = friend.getString("userKeyToken");
        openOwnSet("Sender", "Fruits");
        long me = GZPreferenceManager.sharedManager().getMemberId();
        // The friend requests and the app's member accepts, so they are friends before the share.
        AppDriver.api(friendToken, "friend/request/", "memberId=" + me);
        AppDriver.api("friend/acceptrequest/", "memberId=" + friend.getLong("memberId"));

        menu(R.id.action_share);
        // Sending to a friend is an entry in the list of the share dialog.
        chooseItem(app.current().getString(R.string.label_send_to_friend));
        app.clickRow("Pal");
        String notices = AppDriver.api(friendToken, "notification/", "").toString();
        // The notices are read as JSON text, where quotes are escaped, so the Java literal matches
        // \" around the set name.
        assertTrue(notices, notices.contains("Sender sent you \\\"Fruits\\\"."));
    }

    /** Signs up a member and stores a set of theirs, signs in as a user, and opens the set from Created. */
    private long openOwnSet(String nickName, String title) throws Exception {
        // Lowercasing with Locale.ROOT keeps the email the same whatever default locale a test has
        // set.
        String email = nickName.toLowerCase(Locale.ROOT) + "@example.com";
        String token = new JSONObject(AppDriver.post("signup/", "nickName=" + nickName + "&email=" + email + "&password=secret12"))
                .getJSONObject("resultMap").getJSONObject("bean").getString("userKeyToken");
        // The set is made on the server with one card under the member's token before the app
        // signs in.
        long id = AppDriver.api(token, "cardset/create/", "cardSetName=" + title + "&cardSetVisibilityCd=PBL&itemCategoryId=5"
                + "&frontLangCd=en&backLangCd=ja&cardWebBeans[0].cardTextFront=apple&cardWebBeans[0].cardTextBack=ringo")
                .getJSONObject("bean").getLong("cardSetId");
        // The app goes to the sign-up choice and signs in by email, and must land on MainActivity.
        app.toSignUpChoice();
        app.click(R.id.btn_sign_in_base);
        app.type(R.id.email, email);
        app.type(R.id.password, "secret12");
        assertTrue(app.click(R.id.sign_in_button) instanceof MainActivity);
        app.closeCoachMarks();
        // The set is opened from its row by its title.
        app.clickRow(title);
        app.closeCoachMarks();
        return id;
    }

    private JSONObject createdSet(String title) throws Exception {
        // Created sets are listed for the id of the signed-in member, read from preferences.
        JSONArray sets = AppDriver.api("created/", "memberId=" + GZPreferenceManager.sharedManager().getMemberId()).getJSONArray("beans");
        for (int i = 0; i < sets.length(); i++) {
            if (title.equals(sets.getJSONObject(i).getString("cardSetName"))) {
                return sets.getJSONObject(i);
            }
        }
        // Fails with the whole list when no set has the exact name.
        throw new AssertionError("no set " + title + " in " + sets);
    }

    private JSONArray cards(long cardSetId) throws Exception {
        return AppDriver.api("cardset/detail/" + cardSetId + "/cards", "").getJSONArray("cardWebBeans");
    }

    private void card(int index, String front, String back) {
        ((TextView) row(index).findViewById(R.id.edit_front)).setText(front);
        ((TextView) row(index).findViewById(R.id.edit_back)).setText(back);
    }

    private ViewGroup row(int index) {
        // Card rows are direct children of cardList, so index 0 is the first card.
        return (ViewGroup) ((ViewGroup) app.view(R.id.cardList)).getChildAt(index);
    }

    /** Taps the front picture of a card, picks taking a photo, and has the camera app answer OK with the given intent. */
    private void takePhoto(int index, Intent result) {
        // The pause comes before the tap so that it falls outside the one-second gap.
        pause();
        row(index).findViewById(R.id.image_front).performClick();
        chooseItem(app.current().getString(R.string.select_photo_take));
        // The reply reaches the app only if this intent equals the camera request it started, with
        // the default category; the result intent may be null.
        shadowOf(app.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT),
                Activity.RESULT_OK, result);
        app.settle();
    }

    /** Picks the entry of the list dialog on top. */
    private void chooseItem(String text) {
        // The newest dialog is taken as a list dialog, and its items are compared by their string
        // form.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                pause();
                shadowOf(dialog).clickOnItem(i);
                app.settle();
                return;
            }
        }
        // Reached when no item's text equals the wanted one.
        throw new AssertionError("no entry " + text);
    }

    /** Taps the options item of the action bar, as from its overflow list; it must be shown. */
    private Activity menu(int id) {
        // The bar is the first ActionMenuView found in the window's view tree.
        ActionMenuView bar = find(app.current().getWindow().getDecorView(), ActionMenuView.class);
        MenuItem item = bar.getMenu().findItem(id);
        // An absent or hidden item fails the test, with the item in the message.
        assertTrue("menu item shown: " + item, item != null && item.isVisible());
        // After the pause, the item is performed with flag 0 on the bar's menu, as the overflow
        // list would do, and the driver settles.
        pause();
        ((MenuBuilder) bar.getMenu()).performItemAction(item, 0);
        app.settle();
        // The second pause keeps the next tap apart from this one.
        pause();
        return app.current();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first with children in order, so the first match wins; it returns null
        // when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's pause: the app takes no tap within a second of the one before. */
    private static void pause() {
        // Both the main looper's clock and real time move 1100 ms, which is past the one-second
        // gap whichever clock the app reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
