/*
 * Holds eleven int constants; as static final ints with literal values they are copied at compile
 * time into each class that reads them.
 */
package net.calrovex.machoui;

public final class Bool {
    /**
     * Values run from 2131361792 to 2131361802 with none skipped; the six abc names take the lower
     * six and the five default names the upper five.
     */
    public static final int abc_action_bar_embed_tabs_pre_jb=2131361792;
    public static final int abc_action_bar_expanded_action_views_exclusive=2131361795;
    public static final int abc_config_actionMenuItemAllCaps=2131361796;
    public static final int abc_config_allowActionMenuItemTextWithIcon=2131361793;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=2131361797;
    public static final int abc_split_action_bar_is_narrow=2131361794;
    public static final int default_circle_indicator_centered=2131361798;
    public static final int default_circle_indicator_snap=2131361799;
    public static final int default_line_indicator_centered=2131361800;
    public static final int default_title_indicator_selected_bold=2131361801;
    public static final int default_underline_indicator_fades=2131361802;
}
