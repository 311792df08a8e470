/*
 * Holds one int resource identifier per color entry, each a compile-time constant of the kind
 * Android resource lookups take in place of a literal color. Every value has the form 0x7f0e
 * followed by a four-hex-digit entry index, with the app package byte 0x7f on top and the type
 * byte 0x0e below it, so only the low 16 bits tell the entries apart. The 185 fields cover indexes
 * 0x0000 to 0x00b8 exactly once each, so no two names share an ID. There is no state or behaviour
 * beyond these constants and an empty constructor.
 */
package net.calrovex.android;

/**
 * Final and made only of static final int fields with constant initializers, so javac copies each
 * value into every class that reads it; changing a number here without recompiling those readers
 * leaves them holding the old ID.
 */
public final class R$color
{

  /**
   * Entry index 0x00b2 is 178, while the next three fields use 0x0000 to 0x0002, so the fields are
   * listed by name but not numbered in that order; never derive one field's ID from its
   * neighbour's.
   */
  public static final int abc_search_url_text_holo = 0x7f0e00b2;
  /**
   * Entry index 0x0000 is the lowest in the class, yet the whole ID 0x7f0e0000 is still nonzero
   * because the upper two bytes are always set, so an int of zero never matches any field here.
   */
  public static final int abc_search_url_text_normal = 0x7f0e0000;
  public static final int abc_search_url_text_pressed = 0x7f0e0001;
  public static final int abc_search_url_text_selected = 0x7f0e0002;
  public static final int badge_background_color = 0x7f0e0003;
  public static final int balloon_tutorial_background_color = 0x7f0e0004;
  public static final int black = 0x7f0e0005;
  public static final int bunker = 0x7f0e0006;
  public static final int buttons_and_links = 0x7f0e0007;
  public static final int card_info_text_color = 0x7f0e0008;
  public static final int card_title_gray_black = 0x7f0e0009;
  public static final int clear = 0x7f0e000a;
  public static final int com_facebook_blue = 0x7f0e000b;
  /**
   * Fields that differ only by a state suffix such as _disabled or _pressed are still separate
   * entries with their own consecutive indexes, here 0x000c to 0x000e, and nothing in an ID
   * encodes the state.
   */
  public static final int com_facebook_button_background_color = 0x7f0e000c;
  public static final int com_facebook_button_background_color_disabled = 0x7f0e000d;
  public static final int com_facebook_button_background_color_pressed = 0x7f0e000e;
  public static final int com_facebook_button_like_background_color_selected = 0x7f0e000f;
  public static final int com_facebook_button_login_silver_background_color = 0x7f0e0010;
  public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0e0011;
  public static final int com_facebook_button_send_background_color = 0x7f0e0012;
  public static final int com_facebook_button_send_background_color_pressed = 0x7f0e0013;
  public static final int com_facebook_likeboxcountview_border_color = 0x7f0e0014;
  public static final int com_facebook_likeboxcountview_text_color = 0x7f0e0015;
  public static final int com_facebook_likeview_text_color = 0x7f0e0016;
  public static final int com_facebook_share_button_text_color = 0x7f0e0017;
  public static final int com_mixpanel_android_selected = 0x7f0e0018;
  public static final int common_action_bar_splitter = 0x7f0e0019;
  public static final int common_signin_btn_dark_text_default = 0x7f0e001a;
  public static final int common_signin_btn_dark_text_disabled = 0x7f0e001b;
  public static final int common_signin_btn_dark_text_focused = 0x7f0e001c;
  public static final int common_signin_btn_dark_text_pressed = 0x7f0e001d;
  public static final int common_signin_btn_default_background = 0x7f0e001e;
  public static final int common_signin_btn_light_text_default = 0x7f0e001f;
  public static final int common_signin_btn_light_text_disabled = 0x7f0e0020;
  public static final int common_signin_btn_light_text_focused = 0x7f0e0021;
  public static final int common_signin_btn_light_text_pressed = 0x7f0e0022;
  /**
   * Index 0x00b3, with the next field at 0x00b4; they belong to the seven high indexes 0x00b2 to
   * 0x00b8, numbered after the main run, which ends at 0x00b1.
   */
  public static final int common_signin_btn_text_dark = 0x7f0e00b3;
  public static final int common_signin_btn_text_light = 0x7f0e00b4;
  public static final int contents_search_section_link_color = 0x7f0e0023;
  /**
   * Like every field, this int is an ID and not a color: 0x7f0e0024 has entry index 0x24, which is
   * 36, and the letters and digits after cp in the name play no part in the stored number.
   */
  public static final int cp7C5490 = 0x7f0e0024;
  public static final int cp83DE48 = 0x7f0e0025;
  public static final int cp8D8D8C = 0x7f0e0026;
  public static final int cp9AEE79 = 0x7f0e0027;
  public static final int cpB3B3B2 = 0x7f0e0028;
  public static final int cpB4F4CF = 0x7f0e0029;
  public static final int cpBDF3EE = 0x7f0e002a;
  public static final int cpCEF5BE = 0x7f0e002b;
  public static final int cpD2F8E1 = 0x7f0e002c;
  public static final int cpDFE0DA = 0x7f0e002d;
  public static final int cpE0E0E0 = 0x7f0e002e;
  public static final int cpE6E6DA = 0x7f0e002f;
  public static final int cpEA6F63 = 0x7f0e0030;
  public static final int cpEFEFE7 = 0x7f0e0031;
  public static final int cpF8F8F8 = 0x7f0e0032;
  public static final int cpFE8900 = 0x7f0e0033;
  public static final int cpFFB238 = 0x7f0e0034;
  public static final int cpFFDB4B = 0x7f0e0035;
  public static final int cpdbdbdb = 0x7f0e0036;
  public static final int daily_target_flipped = 0x7f0e0037;
  public static final int dark_gray_color = 0x7f0e0038;
  public static final int darkest_grey_text = 0x7f0e0039;
  public static final int darkred = 0x7f0e003a;
  public static final int default_circle_indicator_fill_color = 0x7f0e003b;
  public static final int default_circle_indicator_page_color = 0x7f0e003c;
  public static final int default_circle_indicator_stroke_color = 0x7f0e003d;
  public static final int default_line_indicator_selected_color = 0x7f0e003e;
  public static final int default_line_indicator_unselected_color = 0x7f0e003f;
  public static final int default_title_indicator_footer_color = 0x7f0e0040;
  public static final int default_title_indicator_selected_color = 0x7f0e0041;
  public static final int default_title_indicator_text_color = 0x7f0e0042;
  public static final int default_underline_indicator_selected_color = 0x7f0e0043;
  public static final int dgts__default_accent = 0x7f0e0044;
  public static final int dgts__default_logo_name = 0x7f0e0045;
  public static final int dgts__purple = 0x7f0e0046;
  public static final int dgts__purple_pressed = 0x7f0e0047;
  public static final int dgts__text_dark = 0x7f0e0048;
  public static final int dgts__text_light = 0x7f0e0049;
  public static final int dictation_correct_answer_text_color = 0x7f0e004a;
  public static final int dictation_wrong_answer_text_color = 0x7f0e004b;
  public static final int divider_gray_color = 0x7f0e004c;
  public static final int divider_quiz_list_view = 0x7f0e004d;
  public static final int divider_take_quiz_white_color = 0x7f0e004e;
  /**
   * The name efefef is used as it stands; its value 0x7f0e004f is an ordinary ID at entry index
   * 0x4f, which is 79, in the same run as its neighbours 0x004e and 0x0050.
   */
  public static final int efefef = 0x7f0e004f;
  public static final int facebook_backgroud_color = 0x7f0e0050;
  public static final int flash_cards_background = 0x7f0e0051;
  public static final int generic_thumbnails = 0x7f0e0052;
  public static final int google_plus_backgroud_color = 0x7f0e0053;
  public static final int gray_button_color = 0x7f0e0054;
  public static final int gray_chateau = 0x7f0e0055;
  public static final int greyed_out_checkmarks = 0x7f0e0056;
  public static final int header_and_footer_backgroud_color = 0x7f0e0057;
  public static final int icons_and_borders = 0x7f0e0058;
  public static final int learned_and_background = 0x7f0e0059;
  public static final int light_gray = 0x7f0e005a;
  public static final int light_gray_color = 0x7f0e005b;
  public static final int light_light_gray_color = 0x7f0e005c;
  public static final int like_color = 0x7f0e005d;
  public static final int macho_blue = 0x7f0e005e;
  public static final int macho_coachmark_arrow = 0x7f0e005f;
  public static final int macho_coachmark_messagebox = 0x7f0e0060;
  public static final int macho_darkblue = 0x7f0e0061;
  public static final int macho_darkgreen = 0x7f0e0062;
  public static final int macho_darkorange = 0x7f0e0063;
  public static final int macho_darkpurple = 0x7f0e0064;
  public static final int macho_green = 0x7f0e0065;
  public static final int macho_orange = 0x7f0e0066;
  public static final int macho_purple = 0x7f0e0067;
  public static final int macho_red = 0x7f0e0068;
  public static final int macho_transparent = 0x7f0e0069;
  public static final int macho_white = 0x7f0e006a;
  public static final int mastered = 0x7f0e006b;
  public static final int neon_green = 0x7f0e006c;
  public static final int next_button_press = 0x7f0e006d;
  public static final int next_button_regular = 0x7f0e006e;
  public static final int notification_unconfirmed = 0x7f0e006f;
  public static final int pale_turquoise = 0x7f0e0070;
  public static final int profile_white_background = 0x7f0e0071;
  public static final int purple_backgroud_text = 0x7f0e0072;
  public static final int purple_bar_color = 0x7f0e0073;
  public static final int quiz_time_progress_green = 0x7f0e0074;
  public static final int quiz_time_progress_red = 0x7f0e0075;
  public static final int quiz_time_progress_yellow = 0x7f0e0076;
  public static final int quizzed_right_once = 0x7f0e0077;
  public static final int quizzed_right_twice = 0x7f0e0078;
  public static final int red = 0x7f0e0079;
  public static final int row_arrows = 0x7f0e007a;
  public static final int second_darkest_grey_text = 0x7f0e007b;
  public static final int section_gray = 0x7f0e007c;
  public static final int sign_in_link = 0x7f0e007d;
  public static final int study_cards_background = 0x7f0e007e;
  public static final int time_for_graphs = 0x7f0e007f;
  public static final int transparent_black = 0x7f0e0080;
  public static final int tw__blue_default = 0x7f0e0081;
  public static final int tw__blue_pressed = 0x7f0e0082;
  public static final int tw__blue_pressed_light = 0x7f0e0083;
  public static final int tw__light_gray = 0x7f0e0084;
  public static final int tw__medium_gray = 0x7f0e0085;
  public static final int tw__solid_white = 0x7f0e0086;
  public static final int tw__transparent = 0x7f0e0087;
  public static final int tw__tweet_action_color = 0x7f0e0088;
  public static final int tw__tweet_container_border = 0x7f0e0089;
  public static final int tw__tweet_dark_container_bg_color = 0x7f0e008a;
  public static final int tw__tweet_dark_primary_text_color = 0x7f0e008b;
  public static final int tw__tweet_light_container_bg_color = 0x7f0e008c;
  public static final int tw__tweet_light_primary_text_color = 0x7f0e008d;
  public static final int tw__tweet_media_preview_bg_color = 0x7f0e008e;
  public static final int twitter_backgroud_color = 0x7f0e008f;
  public static final int viking = 0x7f0e0090;
  public static final int vpi__background_holo_dark = 0x7f0e0091;
  public static final int vpi__background_holo_light = 0x7f0e0092;
  public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0e0093;
  public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0e0094;
  public static final int vpi__bright_foreground_holo_dark = 0x7f0e0095;
  public static final int vpi__bright_foreground_holo_light = 0x7f0e0096;
  public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0e0097;
  public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0e0098;
  /**
   * vpi__dark_theme and vpi__light_theme take indexes 0x00b5 and 0x00b6, apart from the vpi__
   * fields just above at 0x0091 to 0x0098, so a shared prefix does not mean a contiguous range of
   * IDs.
   */
  public static final int vpi__dark_theme = 0x7f0e00b5;
  public static final int vpi__light_theme = 0x7f0e00b6;
  public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0e0099;
  public static final int wallet_bright_foreground_holo_dark = 0x7f0e009a;
  public static final int wallet_bright_foreground_holo_light = 0x7f0e009b;
  public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0e009c;
  public static final int wallet_dim_foreground_holo_dark = 0x7f0e009d;
  public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0e009e;
  public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0e009f;
  public static final int wallet_highlighted_text_holo_dark = 0x7f0e00a0;
  public static final int wallet_highlighted_text_holo_light = 0x7f0e00a1;
  public static final int wallet_hint_foreground_holo_dark = 0x7f0e00a2;
  public static final int wallet_hint_foreground_holo_light = 0x7f0e00a3;
  public static final int wallet_holo_blue_light = 0x7f0e00a4;
  public static final int wallet_link_text_light = 0x7f0e00a5;
  /**
   * The same split as for the vpi__ fields: these two wallet_ fields sit at 0x00b7 and 0x00b8,
   * while the other wallet_ fields fill 0x0099 to 0x00a5.
   */
  public static final int wallet_primary_text_holo_light = 0x7f0e00b7;
  public static final int wallet_secondary_text_holo_dark = 0x7f0e00b8;
  /**
   * white at 0x00a6 follows wallet_link_text_light at 0x00a5 directly, because the main run
   * numbers fields in the order they are listed and skips the seven that sit at 0x00b2 and above.
   */
  public static final int white = 0x7f0e00a6;
  public static final int wild_sand = 0x7f0e00a7;
  public static final int zxing_custom_possible_result_points = 0x7f0e00a8;
  public static final int zxing_custom_result_view = 0x7f0e00a9;
  public static final int zxing_custom_viewfinder_laser = 0x7f0e00aa;
  public static final int zxing_custom_viewfinder_mask = 0x7f0e00ab;
  public static final int zxing_possible_result_points = 0x7f0e00ac;
  public static final int zxing_result_view = 0x7f0e00ad;
  public static final int zxing_status_text = 0x7f0e00ae;
  public static final int zxing_transparent = 0x7f0e00af;
  public static final int zxing_viewfinder_laser = 0x7f0e00b0;
  /**
   * Last in the listing, but its index 0x00b1, which is 177, is only the top of the main run; the
   * largest index in the class is 0x00b8, which is 184, on wallet_secondary_text_holo_dark.
   */
  public static final int zxing_viewfinder_mask = 0x7f0e00b1;

  /**
   * Empty constructor; the class has no instance state, so an object of it offers nothing the
   * static fields do not.
   */
  public R$color()
  {
  }
}
