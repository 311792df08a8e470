/*
 * Defines the rows of the quiz settings list, each with a title string resource, whether it is
 * tappable, whether it needs a card set, and its title color and alignment. The shorter
 * constructors fill in defaults: a disabled row, then black text aligned left.
 */
package net.calrovex.android.views.quiz;

import android.content.Context;
import android.view.Gravity;

import net.calrovex.android.R;

/**
 * クイズ設定で使う行.
 */
enum QuizSettingsFragmentRow {
    /**
     * Rows with enabled false, QUIZ_SETTINGS and CARD_SET, are drawn as section titles.
     */
    QUIZ_SETTINGS(R.string.quiz_setting, false),
    GENERAL_QUIZ_SETTINGS(R.string.general_quiz_setting, false, true),
    PUSH_QUIZ_SETTINGS(R.string.push_quiz_setting, false, true),
    /**
     * Title id 0 makes getTitle return null, so this header shows no text.
     */
    CARD_SET(0, true),
    /**
     * Listed only when a card set model is present; its text is red and centered.
     */
    CARD_SET_RESET(R.string.quiz_setting_master_reset, true, true, R.color.red, Gravity.CENTER);

    public final int titleResId;
    public final boolean enabled;
    public final boolean dependsCardSet;
    public final int titleTextColorResId;
    public final int gravity;

    QuizSettingsFragmentRow(int titleResId, boolean dependsCardSet)
    {
        // The two-argument form always yields a disabled row, which the adapter draws as a section
        // title.
        this(titleResId, dependsCardSet, false);
    }

    QuizSettingsFragmentRow(int titleResId, boolean dependsCardSet, boolean enabled)
    {
        this(titleResId, dependsCardSet, enabled, R.color.black, Gravity.LEFT);
    }

    QuizSettingsFragmentRow(int titleResId, boolean dependsCardSet, boolean enabled, int titleTextColorResId, int gravity)
    {
        this.titleResId = titleResId;
        this.dependsCardSet = dependsCardSet;
        this.enabled = enabled;
        this.titleTextColorResId = titleTextColorResId;
        this.gravity = gravity;
    }

    protected String getTitle(Context context)
    {
        // Any id not above zero returns null instead of looking up a string.
        return titleResId > 0 ? context.getString(titleResId) : null;
    }
}
