/*
 * Keeps three quiz settings (the TTS flag, the answer time and the quiz number) in preferences
 * through the inherited base helpers, using whatever Context the caller passes in. One eagerly
 * created instance is reached through sharedInstance(), and each getter supplies its own default
 * when nothing is saved.
 */
package net.calrovex.android.common.preference;

import android.content.Context;

public class GZQuizSettingManager extends GZBasePreferenceManager {


    private static final String QUIZ_USE_TTS = "GZ_QUIZ_USE_TTS";
    private static final String QUIZ_ANSWER_TIME = "GZ_QUIZ_ANSWER_TIME";
    private static final String QUIZ_NUMBER = "GZ_QUIZ_NUMBER";
    /**
     * Public so that callers can use the same default as getQuizNumber, which returns 6 when no
     * number is saved.
     */
    public static final Integer QUIZ_DEFAULT_NUMBER = 6;
    private static final GZQuizSettingManager INSTANCE = new GZQuizSettingManager();

    private GZQuizSettingManager() {
    }

    public static GZQuizSettingManager sharedInstance() {
        return INSTANCE;
    }

    public boolean isUseTts(Context context) {
        return boolForKey(context, QUIZ_USE_TTS, false);
    }

    public void setUseTts(Context context, boolean flg) {
        setBool(context, flg, QUIZ_USE_TTS);
    }

    public Integer getAnswerTime(Context context) {
        // Returns 10 when no answer time has been saved.
        return integerForKey(context, QUIZ_ANSWER_TIME, 10);
    }

    public void setAnswerTime(Context context, Integer answerTime) {
        setInteger(context, answerTime, QUIZ_ANSWER_TIME);
    }

    public Integer getQuizNumber(Context context) {
        return integerForKey(context, QUIZ_NUMBER, QUIZ_DEFAULT_NUMBER);
    }

    public void setQuizNumber(Context context, Integer quizNumber) {
        setInteger(context, quizNumber, QUIZ_NUMBER);
    }

}
