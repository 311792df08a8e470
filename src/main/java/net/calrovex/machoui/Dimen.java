/*
 * Holds int constants, listed by name, in a final class with no methods; as compile-time constants
 * they are inlined into the classes that read them. The values do not follow the name order, so
 * neighbouring lines can hold distant numbers.
 */
package net.calrovex.machoui;

public final class Dimen {
    /**
     * The abc values are scattered: abc_action_bar_default_height is 2131296261, but
     * abc_action_bar_stacked_max_height, listed three lines later, is 2131296277.
     */
    public static final int abc_action_bar_default_height=2131296261;
    public static final int abc_action_bar_icon_vertical_padding=2131296262;
    public static final int abc_action_bar_progress_bar_size=2131296263;
    public static final int abc_action_bar_stacked_max_height=2131296277;
    public static final int abc_action_bar_stacked_tab_max_width=2131296278;
    public static final int abc_action_bar_subtitle_bottom_margin=2131296264;
    public static final int abc_action_bar_subtitle_text_size=2131296265;
    public static final int abc_action_bar_subtitle_top_margin=2131296266;
    public static final int abc_action_bar_title_text_size=2131296267;
    /**
     * abc_action_button_min_width holds 2131296275, and the dialog_fixed names at 2131296270 to
     * 2131296273 fall inside the span of abc values, so the prefix does not mark a separate range
     * of numbers.
     */
    public static final int abc_action_button_min_width=2131296275;
    public static final int abc_config_prefDialogWidth=2131296268;
    public static final int abc_dropdownitem_icon_width=2131296279;
    public static final int abc_dropdownitem_text_padding_left=2131296280;
    public static final int abc_dropdownitem_text_padding_right=2131296281;
    public static final int abc_panel_menu_list_width=2131296282;
    public static final int abc_search_view_preferred_width=2131296283;
    public static final int abc_search_view_text_min_width=2131296269;
    /**
     * contour_size, at 2131296305, is one below default_circle_indicator_radius at 2131296306,
     * where the default indicator names begin.
     */
    public static final int contour_size=2131296305;
    /**
     * The default indicator names hold 2131296306 to 2131296319; within this class no field holds
     * 2131296308, which falls between the circle and line names.
     */
    public static final int default_circle_indicator_radius=2131296306;
    public static final int default_circle_indicator_stroke_width=2131296307;
    public static final int default_line_indicator_gap_width=2131296309;
    public static final int default_line_indicator_line_width=2131296310;
    public static final int default_line_indicator_stroke_width=2131296311;
    public static final int default_title_indicator_clip_padding=2131296312;
    public static final int default_title_indicator_footer_indicator_height=2131296313;
    public static final int default_title_indicator_footer_indicator_underline_padding=2131296314;
    public static final int default_title_indicator_footer_line_height=2131296315;
    public static final int default_title_indicator_footer_padding=2131296316;
    public static final int default_title_indicator_text_size=2131296317;
    public static final int default_title_indicator_title_padding=2131296318;
    public static final int default_title_indicator_top_padding=2131296319;
    public static final int dialog_fixed_height_major=2131296270;
    public static final int dialog_fixed_height_minor=2131296271;
    public static final int dialog_fixed_width_major=2131296272;
    public static final int dialog_fixed_width_minor=2131296273;
    /**
     * The header_footer and indicator names take 2131296329 through 2131296333, and spin_speed
     * stands alone at 2131296336.
     */
    public static final int header_footer_left_right_padding=2131296329;
    public static final int header_footer_top_bottom_padding=2131296330;
    public static final int indicator_corner_radius=2131296331;
    public static final int indicator_internal_padding=2131296332;
    public static final int indicator_right_padding=2131296333;
    public static final int spin_speed=2131296336;
}
