/*
 * Holds int constants in a final class with no methods; each is a compile-time constant copied
 * into the classes that read it, so a changed value needs those classes recompiled. Lines follow
 * name order, not value order.
 */
package net.calrovex.machoui;

public final class Color2 {
    /**
     * abc_search_url_text_holo breaks from its siblings: it holds 2131624114, while the normal,
     * pressed and selected names hold 2131623936 to 2131623938.
     */
    public static final int abc_search_url_text_holo=2131624114;
    public static final int abc_search_url_text_normal=2131623936;
    public static final int abc_search_url_text_pressed=2131623937;
    public static final int abc_search_url_text_selected=2131623938;
    /**
     * darkred, at 2131623994, lacks the macho prefix and sits just below the run of nine default
     * indicator names, which goes from 2131623995 to 2131624003.
     */
    public static final int darkred=2131623994;
    public static final int default_circle_indicator_fill_color=2131623995;
    public static final int default_circle_indicator_page_color=2131623996;
    public static final int default_circle_indicator_stroke_color=2131623997;
    public static final int default_line_indicator_selected_color=2131623998;
    public static final int default_line_indicator_unselected_color=2131623999;
    public static final int default_title_indicator_footer_color=2131624000;
    public static final int default_title_indicator_selected_color=2131624001;
    public static final int default_title_indicator_text_color=2131624002;
    public static final int default_underline_indicator_selected_color=2131624003;
    /**
     * The thirteen macho names fill 2131624030 through 2131624042 in name order.
     */
    public static final int macho_blue=2131624030;
    public static final int macho_coachmark_arrow=2131624031;
    public static final int macho_coachmark_messagebox=2131624032;
    public static final int macho_darkblue=2131624033;
    public static final int macho_darkgreen=2131624034;
    public static final int macho_darkorange=2131624035;
    public static final int macho_darkpurple=2131624036;
    public static final int macho_green=2131624037;
    public static final int macho_orange=2131624038;
    public static final int macho_purple=2131624039;
    public static final int macho_red=2131624040;
    public static final int macho_transparent=2131624041;
    public static final int macho_white=2131624042;
    /**
     * The eight holo vpi names run from 2131624081 to 2131624088, while vpi__dark_theme and
     * vpi__light_theme sit apart at 2131624117 and 2131624118.
     */
    public static final int vpi__background_holo_dark=2131624081;
    public static final int vpi__background_holo_light=2131624082;
    public static final int vpi__bright_foreground_disabled_holo_dark=2131624083;
    public static final int vpi__bright_foreground_disabled_holo_light=2131624084;
    public static final int vpi__bright_foreground_holo_dark=2131624085;
    public static final int vpi__bright_foreground_holo_light=2131624086;
    public static final int vpi__bright_foreground_inverse_holo_dark=2131624087;
    public static final int vpi__bright_foreground_inverse_holo_light=2131624088;
    public static final int vpi__dark_theme=2131624117;
    public static final int vpi__light_theme=2131624118;
}
