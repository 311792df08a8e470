/*
 * Checks, under Robolectric with the test application as Context, the shared rules the app builds
 * on: ordinal rank text, JSON string cleanup, API date text, strict boolean parsing, API result
 * checks and quiz setting defaults. Each test calls a static util or the settings singleton
 * directly and asserts on what it returns, so no screen is launched. The quiz settings test
 * expects nothing stored before it, then writes a value and reads it back.
 */
package net.calrovex.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.calrovex.android.common.api.GZApiResultModel;
import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZCharSequenceUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rankingTakesEnglishOrdinalSuffixes() {
        // The cases cover the teen exceptions (11 to 13, and 112 takes "th" though its last digit
        // is 2), last-digit rules past 100 (102 gives "nd"), zero ("0th") and a negative, which is
        // expected back with no suffix.
        int[] ranks = {1, 2, 3, 4, 11, 12, 13, 21, 102, 112, 0, -3};
        String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "102nd", "112th", "0th", "-3"};
        for (int i = 0; i < ranks.length; i++) {
            assertEquals(expected[i], GZStringUtil.getRankingString(context, ranks[i]));
        }
    }

    @Test
    public void jsonStringsLoseNullMarkerAndSpaces() {
        // The null marker is matched after trimming, so " <null> " and an empty string both give
        // null rather than text.
        assertNull(GZStringUtil.stringFromJsonStr(" <null> "));
        assertNull(GZStringUtil.stringFromJsonStr(""));
        assertEquals("word", GZStringUtil.stringFromJsonStr(" word "));
        assertTrue(GZStringUtil.isBlank(" \t\n"));
        assertFalse(GZStringUtil.isBlank(" a "));
        assertEquals("ab", GZCharSequenceUtil.trimTrailingWhitespace("ab \n").toString());
        // Null input yields an empty sequence rather than null, so calling toString() on the
        // result does not throw.
        assertEquals("", GZCharSequenceUtil.trimTrailingWhitespace(null).toString());
    }

    @Test
    public void apiDatesRoundTripAndBadTextGivesNull() {
        // 1500000000123 ms has a nonzero millisecond part, so the round trip also proves the text
        // keeps milliseconds.
        Date date = new Date(1500000000123L);
        String text = GZDateUtil.stringFromDate(date);
        assertEquals(date, GZDateUtil.dateFromString(text));
        assertNull(GZDateUtil.dateFromString("not a date"));
        assertNull(GZDateUtil.stringFromDate(null));
    }

    @Test
    public void booleansParseStrictlyWithDefault() {
        assertTrue(GZBooleanUtil.parseBooleanStrictly("TRUE", false));
        assertFalse(GZBooleanUtil.parseBooleanStrictly("false", true));
        // "yes" is not a strict boolean word, so the given default comes back; "TRUE" shows that
        // case is ignored.
        assertTrue(GZBooleanUtil.parseBooleanStrictly("yes", true));
        assertFalse(GZBooleanUtil.parseBoolean(null));
    }

    @Test
    public void resultIsSuccessOnlyForRequestedOkAndSuccessMode() {
        // An empty anonymous subclass gives a plain result whose public fields the test sets
        // directly.
        GZApiResultModel result = new GZApiResultModel() { };
        result.mode = "success";
        // The success mode alone is not enough; isSuccess() stays false until httpRequested is set
        // and the status is 200.
        assertFalse(result.isSuccess());
        result.httpRequested = true;
        result.httpStatusCode = 200;
        assertTrue(result.isSuccess());
        // Changing only the mode flips both checks, so isSuccess() depends on the mode string as
        // well as on the HTTP fields.
        result.mode = "loginRequired";
        assertFalse(result.isSuccess());
        assertTrue(result.isLoginRequiredError());
    }

    @Test
    public void quizSettingsDefaultUntilStored() {
        GZQuizSettingManager settings = GZQuizSettingManager.sharedInstance();
        // Answer time defaults to 10 and the quiz number to QUIZ_DEFAULT_NUMBER until a value is
        // stored through the manager.
        assertEquals(Integer.valueOf(10), settings.getAnswerTime(context));
        assertEquals(GZQuizSettingManager.QUIZ_DEFAULT_NUMBER, settings.getQuizNumber(context));
        settings.setQuizNumber(context, 12);
        assertEquals(Integer.valueOf(12), settings.getQuizNumber(context));
    }
}
