/*
 * Exercises the home screens: My Sets, the learning record, the library, search, feature pages and
 * bundles. study() posts learning logs through the server API as the member signed in on the app,
 * so the screens opened afterwards have records to show. Screens are reached by drawer rows or
 * links, and taps locate a visible TextView by its exact text and click its nearest clickable
 * ancestor after a pause of more than a second.
 */
package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home tabs, learning record, library and search, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * A new driver per test, since JUnit builds a new instance of the test class for each test
     * method.
     */
    private final AppDriver app = new AppDriver();

    /**
     * The member studies the set as the flashcard and quiz screens report it: the set joins My
     * Sets, every card is flipped for a minute, and with master each card is answered right twice.
     */
    private static void study(long cardSetId, boolean master) throws Exception {
        // The set is added to My Sets first, then its cards are read, so the logs below can name
        // every card by id.
        AppDriver.api("myset/add/" + cardSetId, "");
        JSONArray cards = AppDriver.api("cardset/detail/" + cardSetId + "/cards", "").getJSONArray("cardWebBeans");
        // Start and end are both the current time in the default time zone, so every log falls on
        // today and counts toward today's totals.
        String now = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new java.util.Date());
        StringBuilder form = new StringBuilder("cardSetId=" + cardSetId + "&learningStartTm=" + now + "&learningEndTm=" + now
                + "&learningMillSec=60000");
        for (int i = 0; i < cards.length(); i++) {
            // Each card id is posted under its own index in learnedCardIds; a set with no cards
            // posts a card log with no ids.
            form.append("&learnedCardIds[").append(i).append("]=").append(cards.getJSONObject(i).getLong("cardId"));
        }
        AppDriver.api("learning/log/card", form.toString());
        // The master flag is part of the loop condition, so without it no quiz is posted; with it,
        // two rounds mark every card correct.
        for (int round = 0; master && round < 2; round++) {
            StringBuilder quiz = new StringBuilder("cardSetId=" + cardSetId + "&learningStartTm=" + now + "&learningEndTm=" + now);
            for (int i = 0; i < cards.length(); i++) {
                quiz.append("&learningLogQuizEditBeans[").append(i).append("].cardId=").append(cards.getJSONObject(i).getLong("cardId"))
                        .append("&learningLogQuizEditBeans[").append(i).append("].correct=true");
            }
            AppDriver.api("learning/log/quiz", quiz.toString());
        }
    }

    private Activity drawer(int row) {
        ((DrawerLayout) app.view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        app.settle(1000);
        app.closeCoachMarks();
        app.clickRow(app.current().getString(row));
        // The screen's own coach marks are closed after the drawer row, and the resulting activity
        // is returned.
        return app.closeCoachMarks();
    }

    /** Taps the nth view that shows the text, as the user would after scrolling to it. */
    private Activity tap(String text, int nth) throws InterruptedException {
        List<View> found = new ArrayList<>();
        find(app.current().getWindow().getDecorView(), text, found);
        // nth counts from 0 in depth-first view order, so tap(more, 1) is the second visible
        // "more" link on the screen.
        assertTrue("no " + text + " in " + app.visibleTexts(), found.size() > nth);
        View view = found.get(nth);
        // The matched text is often inside a row or button, so the search climbs parents until one
        // that takes clicks is found.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Thread.sleep(1100);
        view.performClick();
        return app.settle();
    }

    private static void find(View view, String text, List<View> found) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares characters, so styled text still matches; the match is exact, not
        // a substring.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    @Test
    public void learningTabListsStudiedSets() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        study(1, false);
        study(2, false);
        drawer(R.string.mysets);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(app.current().getString(R.string.my_set_learning_list_header),
                "Basic English Words", "English Verbs")));
        // The chemistry set was never studied, so it must not appear in the list.
        assertFalse(texts.contains("Chemical Elements"));
    }

    @Test
    public void learningRecordShowsTodaysCountsChartAndMasteredSets() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        study(1, false);
        // Only the second set is studied to mastery, with two all-correct quiz rounds; its six
        // cards account for the 6 cards row checked below.
        study(2, true);
        drawer(R.string.dashboard);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hanako", "Mastered", "6 / 10")));
        assertFalse(app.current().findViewById(R.id.emptyText).isShown());
        // All logs carry today's time, so the daily chart has exactly one bar.
        assertEquals(1, ((ViewGroup) app.view(R.id.common_b_chart_bar_for_daily_layout)).getChildCount());
        ((android.widget.ListView) app.current().findViewById(android.R.id.list)).setSelection(4);
        app.settle();
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("6 cards", "1 sets")));

        // The mastered-cards row lists only sets with mastered cards, so the set studied without
        // quizzes must be absent.
        app.clickRow("6 cards");
        assertTrue(app.visibleTexts().contains("English Verbs"));
        assertFalse(app.visibleTexts().contains("Basic English Words"));
    }

    @Test
    public void libraryListsPopularNewAndCategorySets() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        drawer(R.string.library);
        String more = app.current().getString(R.string.list_more);
        // The first "more" link opens the popular list; after going back, the second opens the
        // next section.
        tap(more, 0);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Popular card sets", "Basic English Words", "Chemical Elements")));
        app.current().onBackPressed();
        app.settle();
        tap(more, 1);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Japanese Greetings", "English Starter Bundle")));
        app.current().onBackPressed();
        app.settle();

        tap(app.current().getString(R.string.theme_find_section), 0);
        app.clickRow("English");
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Popular in English", "Basic English Words", "English Verbs")));
        assertFalse(texts.contains("Chemical Elements"));
    }

    @Test
    public void keywordSearchFindsSetsByTitle() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        drawer(R.string.library);
        ((SearchView) app.view(R.id.search_view)).setQuery("Verbs", true);
        app.settle();
        assertTrue(app.visibleTexts().contains("English Verbs"));
        assertFalse(app.visibleTexts().contains("Basic English Words"));

        app.current().onBackPressed();
        app.settle();
        ((SearchView) app.view(R.id.search_view)).setQuery("Astronomy", true);
        app.settle();
        // A query that matches no title must show the no-contents message and none of the results
        // from the earlier search.
        app.view(R.id.nocontentsMessage);
        assertFalse(app.visibleTexts().contains("English Verbs"));
    }

    @Test
    public void searchWithinCategoryIsTitledWithIt() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        drawer(R.string.library);
        tap(app.current().getString(R.string.theme_find_section), 0);
        app.clickRow("English");
        ((SearchView) app.view(R.id.search_view)).setQuery("Verbs", true);
        app.settle();
        // Searching from a category page keeps the category name as the action bar title.
        assertEquals("English", ((android.support.v7.app.AppCompatActivity) app.current()).getSupportActionBar().getTitle().toString());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("English Verbs"));
        assertFalse(app.visibleTexts().contains("Basic English Words"));
    }

    @Test
    public void listSearchMenuFindsSets() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        drawer(R.string.library);
        tap(app.current().getString(R.string.list_more), 0);
        app.click(R.id.action_search);
        ((SearchView) app.view(R.id.search_bar).getParent()).setQuery("Verbs", true);
        app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("English Verbs"));
        assertFalse(app.visibleTexts().contains("Basic English Words"));
    }

    @Test
    public void featurePageListsItsItems() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        app.open("calrovex://feature/1");
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Start English", "Sets for your first words.",
                "Basic English Words", "English Verbs")));
        // A bundle would open as an empty card set here; bundles open from the library and search.
        assertFalse(texts.contains("English Starter Bundle"));

        // Each pair is a set's title and the card count label its detail page must show.
        String[][] items = {{"Basic English Words", "Cards (8)"}, {"English Verbs", "Cards (6)"}};
        for (String[] item : items) {
            app.clickRow(item[0]);
            app.closeCoachMarks();
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList(item)));
            app.current().onBackPressed();
            app.settle();
        }
    }

    @Test
    public void bundleListsItsSets() throws Exception {
        app.signUp("Hanako");
        app.closeCoachMarks();
        drawer(R.string.library);
        ((SearchView) app.view(R.id.search_view)).setQuery("Bundle", true);
        app.settle();
        app.clickRow("English Starter Bundle");
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("English Starter Bundle", "Words and verbs together.",
                "Basic English Words", "English Verbs")));

        // A set opened from the bundle shows its own detail with its card count.
        app.clickRow("Basic English Words");
        app.closeCoachMarks();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Cards (8)"));
    }

}
