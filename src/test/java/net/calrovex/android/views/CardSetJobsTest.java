package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.stubserver.ApiStubServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.machoui.graph.MachoDonutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card set's detail, flashcards, quizzes and speech, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardSetJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver; the initializer
     * below sends Robolectric's log to standard output.
     */
    private final AppDriver app = new AppDriver();
    { org.robolectric.shadows.ShadowLog.stream = System.out; }

    /** Signs up and opens the official set "English Verbs" (6 cards) from its link. */
    private void openVerbs() {
        // The link is opened only after sign-up, and coach marks are closed before any view is
        // read or tapped.
        app.signUp("Kenta");
        app.open("calrovex://cardset/2");
        app.closeCoachMarks();
    }

    @Test
    public void detailShowsTitleCardsAndProgress() throws Exception {
        openVerbs();
        java.util.List<String> texts = app.visibleTexts();
        // The visible text list is passed as the message, so a failure prints everything on
        // screen.
        assertTrue(texts.toString(), texts.contains("English Verbs"));
        assertTrue(texts.toString(), texts.contains("Cards (6)"));
        assertTrue(texts.toString(), texts.contains("eat") && texts.contains("食べる"));
        // For a member who has marked nothing, the "knowing" donut's max is the card count, 6, and
        // its current value is 0.
        MachoDonutView knowing = (MachoDonutView) app.view(R.id.inc_renewal_cardset_detail_learning_view_knowing_donut);
        assertEquals(6, knowing.maxValue);
        assertEquals(0, knowing.currentValue);
        // Not in My sets: no "Added to My sets!" banner.
        assertFalse(texts.contains(app.current().getString(R.string.cardset_add_to_my_sets_completed)));

        // An official partner's set: its author's button opens the partner's profile.
        app.open("calrovex://cardset/3");
        // The author button is found inside the purchase header view and tapped through tap()
        // rather than by id through the driver.
        tap(app.view(R.id.inc_renewal_cardset_detail_purchase_header_view).findViewById(R.id.authorButton));
        texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Calrovex Official", "6 card sets", "Created sets")));
    }

    @Test
    public void flashcardsMarkOneKnown() throws Exception {
        openVerbs();
        // Tapping the cards layout opens the flashcard pager; the counter reads "1 / 6" on the
        // first of six cards, whose front is "eat".
        app.click(R.id.inc_renewal_cardset_detail_learning_view_cards_layout);
        app.closeCoachMarks();
        assertEquals("1 / 6", ((TextView) app.view(R.id.page_counter_text)).getText().toString());
        View page = currentPage();
        assertEquals("eat", ((TextView) page.findViewById(R.id.card_renewal_face_top_view_text)).getText().toString());
        // Tapping the question's bottom area reveals the back, which must then be shown with the
        // card's meaning.
        tap(page.findViewById(R.id.card_renewal_face_question_bottom_view));
        TextView answer = (TextView) page.findViewById(R.id.card_renewal_face_bottom_view_text);
        assertTrue(answer.isShown());
        assertEquals("食べる", answer.getText().toString());

        // The footer image marks the card known: a toast confirms it, and the server's progress
        // for set 2 then counts one known card.
        tap(app.view(R.id.flashCardFooterImageView));
        assertEquals(app.current().getString(R.string.flashcard_activity_is_know), ShadowToast.getTextOfLatestToast());
        assertEquals(1, progress(2).getInt("knowingNum"));

        // Settings: choosing "Back first" unchecks "Front first", and saving keeps it.
        Shadows.shadowOf(app.current()).clickMenuItem(R.id.action_edit);
        // Settling lets the settings screen open before its radio buttons are used.
        app.settle();
        app.click(R.id.displayOrderOff);
        assertFalse(((android.widget.RadioButton) app.view(R.id.displayOrderOn)).isChecked());
        Shadows.shadowOf(app.current()).clickMenuItem(R.id.menu_item_action_save);
        app.settle();
        // Saving stores DEFINITION_FIRST, read back through the flashcard setting manager with the
        // current activity as context.
        assertEquals(net.calrovex.android.views.flashcard.FlashCardSettingsFragment.DEFINITION_FIRST,
                net.calrovex.android.common.preference.GZFlashCardSettingManager.sharedInstance().getDisplayOrder(app.current()).intValue());

        // At the end, the button that says it starts again brings back the first card.
        ViewPager pager = (ViewPager) app.view(R.id.viewPager);
        // Moving to the last page ends the session; the loop then waits up to 50 × 100 ms, about 5
        // s, for the badge screen, settling on each pass.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The first session's badge shows over the result; the user closes it.
        for (int i = 0; i < 50 && !(app.current() instanceof net.calrovex.android.views.profile.ProfileBadgeDetailActivity); i++) {
            Thread.sleep(100);
            app.settle();
        }
        // Closing the badge returns to the result; the pager checked below is the same view object
        // held from before.
        app.current().finish();
        app.settle();
        assertTrue(app.clickText(app.current().getString(R.string.flash_card_back_to_top)));
        app.settle(1500);
        assertEquals(0, pager.getCurrentItem());
        // Because display order was saved as back first, the first card now shows its back on top
        // instead of "eat".
        assertEquals("食べる", ((TextView) currentPage().findViewById(R.id.card_renewal_face_top_view_text)).getText().toString());
    }

    /** The backs of "English Verbs", by front. */
    private static final java.util.Map<String, String> VERBS = new java.util.HashMap<String, String>();
    static {
        // Fronts and backs alternate, so the loop steps by 2; a HashMap keeps no card order.
        String[] pairs = {"eat", "食べる", "run", "走る", "read", "読む", "write", "書く", "sleep", "眠る", "speak", "話す"};
        for (int i = 0; i < pairs.length; i += 2) {
            VERBS.put(pairs[i], pairs[i + 1]);
        }
    }

    @Test
    public void quizScoresAndReviewsWrongAnswer() throws Exception {
        openVerbs();
        app.click(R.id.inc_renewal_cardset_detail_learning_view_quiz_layout);
        app.closeCoachMarks();
        app.click(R.id.take_quiz_button);
        String missed = null;
        // One question per card. Only the first is answered wrong on purpose: any visible option
        // that is a back but not the right one is chosen (the last one found wins), and that front
        // is kept as missed.
        for (int question = 0; question < 6; question++) {
            app.waitFor(R.id.fragment_quiz_multiple_select_questionView_listView);
            String front = questionText();
            String right = VERBS.get(front);
            String chosen = right;
            if (question == 0) {
                missed = front;
                for (String text : app.visibleTexts()) {
                    if (VERBS.containsValue(text) && !text.equals(right)) {
                        chosen = text;
                    }
                }
            }
            // The option is picked by its text; after the pause the next button appears, and for
            // the wrong answer the screen shows both the front and its right back.
            app.clickRow(chosen);
            app.settle(2500);
            app.waitFor(R.id.quiz_next);
            if (question == 0) {
                assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList(front, right)));
            }
            app.click(R.id.quiz_next);
        }
        app.settle(3000);
        // The first session's badge shows over the result; the user closes it.
        app.current().finish();
        app.settle();
        // With one of six wrong, the score reads "5" over "/6" and the missed front is listed in
        // the result.
        assertEquals("5", ((TextView) app.view(R.id.correct_num)).getText().toString());
        assertEquals("/6", ((TextView) app.view(R.id.total_num)).getText().toString());
        assertTrue(app.visibleTexts().contains(missed));
        app.click(R.id.next_button);
        assertEquals("0", ((TextView) app.view(R.id.master_num)).getText().toString());
        // Looks up the restudy button on the page after the score; the returned view is not
        // checked further.
        app.view(R.id.restudy_button);
    }

    @Test
    public void quizSettingsKeepSpeechChoice() {
        openVerbs();
        app.click(R.id.inc_renewal_cardset_detail_learning_view_quiz_layout);
        app.closeCoachMarks();
        Shadows.shadowOf(app.current()).clickMenuItem(R.id.action_quiz_settings);
        app.settle();
        // The master reset item is listed only on the quiz settings screen, so this shows the menu
        // opened it.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(app.current().getString(R.string.quiz_setting_master_reset)));
        String general = app.current().getString(R.string.general_quiz_setting);
        // The general settings row is opened by its text; after saving, reopening it must still
        // show the speech radio checked.
        app.clickRow(general);
        app.click(R.id.use_tts_radio_button);
        Shadows.shadowOf(app.current()).clickMenuItem(R.id.menu_item_save);
        app.settle();
        app.clickRow(general);
        assertEquals(R.id.use_tts_radio_button, ((RadioGroup) app.view(R.id.use_tts_radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void dictationQuestionTakesTypedAnswer() throws Exception {
        app.signUp("Kenta");
        // Cards answered right once come back as dictation questions.
        StringBuilder form = new StringBuilder("cardSetId=2&learningStartTm=2024/01/01 10:00:00.000&learningEndTm=2024/01/01 10:01:00.000");
        // The card ids come from the server's own progress list for the set.
        JSONArray cards = serverGet("cardset/detail/2/progress/").getJSONArray("progressCardWebBeans");
        for (int i = 0; i < cards.length(); i++) {
            form.append("&learningLogQuizEditBeans[" + i + "].cardId=" + cards.getJSONObject(i).getLong("cardId")
                    + "&learningLogQuizEditBeans[" + i + "].quizType=MLT&learningLogQuizEditBeans[" + i + "].correct=true");
        }
        serverPost("learning/log/quiz/", form.toString());
        app.open("calrovex://cardset/2");
        app.closeCoachMarks();
        app.click(R.id.inc_renewal_cardset_detail_learning_view_quiz_layout);
        app.click(R.id.take_quiz_button);
        // Dictation shows a meaning and expects the front typed in.
        app.waitFor(R.id.dictationView);
        String meaning = ((TextView) app.view(R.id.input_mode_translation_text_view)).getText().toString();
        String word = null;
        // The meaning is a back; the loop keeps the front whose back matches, scanning every entry
        // without stopping, and leaves null if none matches.
        for (java.util.Map.Entry<String, String> verb : VERBS.entrySet()) {
            word = verb.getValue().equals(meaning) ? verb.getKey() : word;
        }
        // After the typed answer is checked, the mark image is looked up and the message must say
        // one quiz remains.
        app.type(R.id.first_text_view, word);
        app.settle();
        app.view(R.id.marubatsu_master_image_view);
        assertEquals(app.current().getString(R.string.remaining_quiz_message_text, 1),
                ((TextView) app.view(R.id.dictation_accessory_top_message_text_view)).getText().toString());
    }

    @Test
    public void speakReadsCardInItsLanguage() throws Exception {
        // The device's speech engine has English.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
        openVerbs();
        app.click(R.id.inc_renewal_cardset_detail_learning_view_cards_layout);
        app.closeCoachMarks();
        // ShadowTextToSpeech records the last spoken text and the language set, so "eat" in "en"
        // shows the first card was read in English.
        app.click(R.id.speak_button);
        ShadowTextToSpeech speech = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("eat", speech.getLastSpokenText());
        assertEquals("en", speech.getCurrentLanguage().getLanguage());
    }

    /** The question the quiz shows. */
    private String questionText() {
        // The question text sits in the flipper's currently shown child.
        ViewFlipper flipper = (ViewFlipper) app.view(R.id.fragment_quiz_question_flipper);
        return ((TextView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_textview)).getText().toString();
    }

    /** Taps a view that the driver can't reach by id, after the pause the app wants between taps. */
    private void tap(View view) throws InterruptedException {
        // Sleeping 1.1 s before the click and settling after it lets the app accept the tap and
        // finish responding before the next step reads the screen.
        Thread.sleep(1100);
        view.performClick();
        app.settle();
    }

    /** The page the flashcard pager shows. */
    private View currentPage() {
        ViewPager pager = (ViewPager) app.view(R.id.viewPager);
        // ViewPager lays pages side by side, so the child whose left edge equals the scroll offset
        // is the one shown; if none matches, the test fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    /** The signed-in member's progress on the set, as the server holds it. */
    private static JSONObject progress(long cardSetId) throws Exception {
        // The set's progress figures, such as knowingNum, sit under progressWebBean in the result
        // map.
        return serverGet("cardset/detail/" + cardSetId + "/progress/").getJSONObject("progressWebBean");
    }

    private static JSONObject serverGet(String path) throws Exception {
        // A null form means no body is written, so HttpURLConnection sends a GET.
        return serverPost(path, null);
    }

    /** A request to the stand-in server as the signed-in member; returns its resultMap. */
    private static JSONObject serverPost(String path, String form) throws Exception {
        // ApiStubServer.start() is called on every request and its port forms the URL of the local
        // API.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiStubServer.start().getPort()
                + "/api/" + path).openConnection();
        // The mukt header carries the token the app stored at sign-up, so the server answers as
        // that member.
        connection.setRequestProperty("mukt", GZPreferenceManager.sharedManager().getUserKeyToken());
        if (form != null) {
            // Enabling output makes HttpURLConnection send a POST with the form bytes as its body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The "\A" delimiter reads the whole reply as one token; a reply without resultMap throws
        // a JSONException.
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(reply.useDelimiter("\\A").next()).getJSONObject("resultMap");
        }
    }
}
