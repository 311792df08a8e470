package net.calrovex.android.views.quiz;

import android.content.Context;
import android.view.Gravity;

/**
 * クイズ設定で使う行.
 */
enum QuizSettingsFragmentRow {
    /**
     * Declaration order is display order. Rows with enabled false are section titles, and rows
     * with dependsCardSet are hidden without a card set.
     */
    QUIZ_SETTINGS(2131166006, false),
    GENERAL_QUIZ_SETTINGS(2131165765, false, true),
    PUSH_QUIZ_SETTINGS(2131165964, false, true),
    /**
     * A title of 0 makes getTitle return null, so this header shows no text.
     */
    CARD_SET(0, true),
    CARD_SET_RESET(2131166007, true, true, 2131624057, Gravity.CENTER);

    public final int titleResId;
    public final boolean enabled;
    public final boolean dependsCardSet;
    public final int titleTextColorResId;
    public final int gravity;

    /**
     * Rows built with two arguments are disabled section titles.
     */
    QuizSettingsFragmentRow(int titleResId, boolean dependsCardSet)
    {
        this(titleResId, dependsCardSet, false);
    }

    QuizSettingsFragmentRow(int titleResId, boolean dependsCardSet, boolean enabled)
    {
        // Enabled rows get the default colour and left gravity unless given explicitly.
        this(titleResId, dependsCardSet, enabled, 2131623941, Gravity.LEFT);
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
        return titleResId > 0 ? context.getString(titleResId) : null;
    }
}
