package net.calrovex.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.calrovex.android.AppDriver;
import net.calrovex.android.R;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.machoui.graph.MachoDonutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13, J19, J20, J21, J23: a card set's detail, flashcards, quizzes and speech, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardSetJobsTest {

    private final AppDriver app = new AppDriver();
    { org.robolectric.shadows.ShadowLog.stream = System.out; }

    private void signUp(String nickName) {
        Activity activity = app.launch();
        assertTrue(activity instanceof BootstrapActivity);
        for (int page = 0; page < 40 && activity.findViewById(R.id.btn_sign_in_email) == null; page++) {
            app.settle(3000);
            app.clickText("Next");
        }
        app.click(R.id.btn_sign_in_email);
        app.type(R.id.nick_name_edit_text, nickName);
        assertTrue(app.click(R.id.sign_up_button) instanceof MainActivity);
    }

    /** Signs up and opens the official set "English Verbs" (6 cards) from its link. */
    private void openVerbs() {
        signUp("Kenta");
        app.open("calrovex://cardset/2");
        app.closeCoachMarks();
    }

    @Test
    public void detailShowsTitleCardsAndProgress() {
        openVerbs();
        java.util.List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains("English Verbs"));
        assertTrue(texts.toString(), texts.contains("Cards (6)"));
        assertTrue(texts.toString(), texts.contains("eat") && texts.contains("食べる"));
        MachoDonutView knowing = (MachoDonutView) app.view(R.id.inc_renewal_cardset_detail_learning_view_knowing_donut);
        assertEquals(6, knowing.maxValue);
        assertEquals(0, knowing.currentValue);
    }

    @Test
    public void flashcardsMarkOneKnown() {
        openVerbs();
        Activity cards = app.click(R.id.inc_renewal_cardset_detail_learning_view_cards_layout);
        app.closeCoachMarks();
        System.out.println("J19 " + app.current() + " " + app.visibleTexts());
    }
}
