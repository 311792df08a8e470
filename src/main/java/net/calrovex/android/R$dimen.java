/*
 * Holds one int resource identifier per dimension entry, each of the form 0x7f09 plus a
 * four-hex-digit entry index, with type byte 0x09 where the color IDs in this package use 0x0e.
 * The 136 fields cover indexes 0x0000 to 0x0087 once each, so every ID is distinct. The numbers
 * are IDs and not sizes: a dimension's value lives in the resource table and is read through
 * Android's Resources, for example with getDimension or getDimensionPixelSize. Indexes form two
 * runs, 0x0000 to 0x0014 in no name order and 0x0015 to 0x0087 in listing order. The class keeps
 * no state beyond the constants and an empty constructor.
 */
package net.calrovex.android;

/**
 * The type byte keeps these IDs apart from the color and integer ones, so one entry index names
 * different resources in each: index 0x0005 is abc_action_bar_default_height here as 0x7f090005,
 * but black in R$color as 0x7f0e0005. Like every constant field, the values are copied into
 * readers when they are compiled.
 */
public final class R$dimen
{

  /**
   * Index 0x0005; indexes 0x0000 to 0x0004 belong to tw__login_btn_ fields listed much further
   * down, so listing order and index order differ from the first field on.
   */
  public static final int abc_action_bar_default_height = 0x7f090005;
  public static final int abc_action_bar_icon_vertical_padding = 0x7f090006;
  public static final int abc_action_bar_progress_bar_size = 0x7f090007;
  /**
   * Index 0x0015, the start of the second run; the abc_ fields are split between the first run,
   * 0x0005 to 0x000d and 0x0013, and this one.
   */
  public static final int abc_action_bar_stacked_max_height = 0x7f090015;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7f090016;
  public static final int abc_action_bar_subtitle_bottom_margin = 0x7f090008;
  public static final int abc_action_bar_subtitle_text_size = 0x7f090009;
  public static final int abc_action_bar_subtitle_top_margin = 0x7f09000a;
  public static final int abc_action_bar_title_text_size = 0x7f09000b;
  /**
   * Index 0x0013, the last abc_ field in the first run; with activity_horizontal_margin at 0x0014
   * it closes that 21-field run, 0x0000 to 0x0014.
   */
  public static final int abc_action_button_min_width = 0x7f090013;
  public static final int abc_config_prefDialogWidth = 0x7f09000c;
  public static final int abc_dropdownitem_icon_width = 0x7f090017;
  public static final int abc_dropdownitem_text_padding_left = 0x7f090018;
  public static final int abc_dropdownitem_text_padding_right = 0x7f090019;
  public static final int abc_panel_menu_list_width = 0x7f09001a;
  public static final int abc_search_view_preferred_width = 0x7f09001b;
  public static final int abc_search_view_text_min_width = 0x7f09000d;
  /**
   * Listed next to activity_vertical_margin but eight indexes away, 0x0014 against 0x001c, because
   * the two fall in different runs.
   */
  public static final int activity_horizontal_margin = 0x7f090014;
  public static final int activity_vertical_margin = 0x7f09001c;
  public static final int card_view_padding = 0x7f09001d;
  public static final int com_facebook_likeboxcountview_border_radius = 0x7f09001e;
  public static final int com_facebook_likeboxcountview_border_width = 0x7f09001f;
  public static final int com_facebook_likeboxcountview_caret_height = 0x7f090020;
  public static final int com_facebook_likeboxcountview_caret_width = 0x7f090021;
  public static final int com_facebook_likeboxcountview_text_padding = 0x7f090022;
  public static final int com_facebook_likeboxcountview_text_size = 0x7f090023;
  public static final int com_facebook_likeview_edge_padding = 0x7f090024;
  public static final int com_facebook_likeview_internal_padding = 0x7f090025;
  public static final int com_facebook_likeview_text_size = 0x7f090026;
  public static final int com_facebook_profilepictureview_preset_size_large = 0x7f090027;
  public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f090028;
  public static final int com_facebook_profilepictureview_preset_size_small = 0x7f090029;
  public static final int com_facebook_share_button_compound_drawable_padding = 0x7f09002a;
  public static final int com_facebook_share_button_padding_bottom = 0x7f09002b;
  public static final int com_facebook_share_button_padding_left = 0x7f09002c;
  public static final int com_facebook_share_button_padding_right = 0x7f09002d;
  public static final int com_facebook_share_button_padding_top = 0x7f09002e;
  public static final int com_facebook_share_button_text_size = 0x7f09002f;
  public static final int com_facebook_tooltip_horizontal_padding = 0x7f090030;
  public static final int contour_size = 0x7f090031;
  public static final int default_circle_indicator_radius = 0x7f090032;
  public static final int default_circle_indicator_stroke_width = 0x7f090033;
  public static final int default_gap = 0x7f090034;
  public static final int default_line_indicator_gap_width = 0x7f090035;
  public static final int default_line_indicator_line_width = 0x7f090036;
  public static final int default_line_indicator_stroke_width = 0x7f090037;
  public static final int default_title_indicator_clip_padding = 0x7f090038;
  public static final int default_title_indicator_footer_indicator_height = 0x7f090039;
  public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f09003a;
  public static final int default_title_indicator_footer_line_height = 0x7f09003b;
  public static final int default_title_indicator_footer_padding = 0x7f09003c;
  public static final int default_title_indicator_text_size = 0x7f09003d;
  public static final int default_title_indicator_title_padding = 0x7f09003e;
  public static final int default_title_indicator_top_padding = 0x7f09003f;
  public static final int dgts__country_code_margin_bottom = 0x7f090040;
  public static final int dgts__margin_bottom = 0x7f090041;
  public static final int dgts__padding_container = 0x7f090042;
  public static final int dgts__padding_title = 0x7f090043;
  public static final int dgts__permissions_margin_bottom = 0x7f090044;
  public static final int dgts__progress_bar_side_length = 0x7f090045;
  public static final int dgts__terms_text_size = 0x7f090046;
  public static final int dgts__title_text_size = 0x7f090047;
  /**
   * The four dialog_fixed_ fields hold 0x000e to 0x0011 in the first run, even though their names
   * sit in the middle of the listing.
   */
  public static final int dialog_fixed_height_major = 0x7f09000e;
  public static final int dialog_fixed_height_minor = 0x7f09000f;
  public static final int dialog_fixed_width_major = 0x7f090010;
  public static final int dialog_fixed_width_minor = 0x7f090011;
  public static final int flash_card_list_item_margin = 0x7f090048;
  public static final int header_footer_left_right_padding = 0x7f090049;
  public static final int header_footer_top_bottom_padding = 0x7f09004a;
  public static final int indicator_corner_radius = 0x7f09004b;
  public static final int indicator_internal_padding = 0x7f09004c;
  public static final int indicator_right_padding = 0x7f09004d;
  /**
   * The number in the name margin20 is neither the ID nor a stored size; the field holds
   * 0x7f09004e, entry index 0x4e, which is 78.
   */
  public static final int margin20 = 0x7f09004e;
  public static final int margin50 = 0x7f09004f;
  /**
   * Listed with the dimension IDs, so whatever spin_speed holds is stored as a dimension resource;
   * the int 0x7f090050 is only its ID, as is the case for tw__compact_tweet_media_aspect_ratio at
   * 0x7f09005c.
   */
  public static final int spin_speed = 0x7f090050;
  public static final int tw__btn_bar_margin_left = 0x7f090051;
  public static final int tw__btn_bar_margin_right = 0x7f090052;
  public static final int tw__compact_tweet_attribution_line_margin_right = 0x7f090053;
  public static final int tw__compact_tweet_avatar_margin_left = 0x7f090054;
  public static final int tw__compact_tweet_avatar_margin_right = 0x7f090055;
  public static final int tw__compact_tweet_avatar_margin_top = 0x7f090056;
  public static final int tw__compact_tweet_container_padding_bottom = 0x7f090057;
  public static final int tw__compact_tweet_container_padding_top = 0x7f090058;
  public static final int tw__compact_tweet_full_name_margin_top = 0x7f090059;
  public static final int tw__compact_tweet_logo_margin_right = 0x7f09005a;
  public static final int tw__compact_tweet_logo_margin_top = 0x7f09005b;
  public static final int tw__compact_tweet_media_aspect_ratio = 0x7f09005c;
  public static final int tw__compact_tweet_media_margin_bottom = 0x7f09005d;
  public static final int tw__compact_tweet_media_margin_right = 0x7f09005e;
  public static final int tw__compact_tweet_media_margin_top = 0x7f09005f;
  public static final int tw__compact_tweet_screen_name_layout_width = 0x7f090060;
  public static final int tw__compact_tweet_screen_name_margin_bottom = 0x7f090061;
  public static final int tw__compact_tweet_screen_name_margin_top = 0x7f090062;
  public static final int tw__compact_tweet_screen_name_padding_left = 0x7f090063;
  public static final int tw__compact_tweet_text_margin_left = 0x7f090064;
  public static final int tw__compact_tweet_text_margin_right = 0x7f090065;
  public static final int tw__compact_tweet_text_margin_top = 0x7f090066;
  public static final int tw__compact_tweet_timestamp_margin_top = 0x7f090067;
  public static final int tw__font_size_large = 0x7f090068;
  /**
   * Index 0x0000, the lowest; with the tw__login_btn_ fields below it, apart from
   * tw__login_btn_radius, it fills 0x0000 to 0x0004, while the radius sits at 0x0069 in the second
   * run.
   */
  public static final int tw__login_btn_drawable_padding = 0x7f090000;
  public static final int tw__login_btn_height = 0x7f090001;
  public static final int tw__login_btn_left_padding = 0x7f090002;
  public static final int tw__login_btn_radius = 0x7f090069;
  public static final int tw__login_btn_right_padding = 0x7f090003;
  public static final int tw__login_btn_text_size = 0x7f090004;
  /**
   * Index 0x0012 in the first run, while the matching vertical field on the next line is 0x006a in
   * the second run, 88 indexes later.
   */
  public static final int tw__padding_permission_horizontal_container = 0x7f090012;
  public static final int tw__padding_permission_vertical_container = 0x7f09006a;
  public static final int tw__permission_description_text_size = 0x7f09006b;
  public static final int tw__permission_title_text_size = 0x7f09006c;
  public static final int tw__text_size_large = 0x7f09006d;
  public static final int tw__text_size_medium = 0x7f09006e;
  public static final int tw__tweet_action_layout_margin_top = 0x7f09006f;
  public static final int tw__tweet_avatar_margin_left = 0x7f090070;
  public static final int tw__tweet_avatar_margin_right = 0x7f090071;
  public static final int tw__tweet_avatar_margin_top = 0x7f090072;
  public static final int tw__tweet_avatar_size = 0x7f090073;
  public static final int tw__tweet_container_padding_bottom = 0x7f090074;
  public static final int tw__tweet_container_padding_top = 0x7f090075;
  public static final int tw__tweet_container_width = 0x7f090076;
  public static final int tw__tweet_full_name_margin_top = 0x7f090077;
  public static final int tw__tweet_logo_margin_right = 0x7f090078;
  public static final int tw__tweet_logo_margin_top = 0x7f090079;
  public static final int tw__tweet_screen_name_margin_bottom = 0x7f09007a;
  public static final int tw__tweet_screen_name_margin_top = 0x7f09007b;
  public static final int tw__tweet_share_extra_bottom_margin = 0x7f09007c;
  public static final int tw__tweet_share_extra_top_margin = 0x7f09007d;
  public static final int tw__tweet_share_layout_height = 0x7f09007e;
  public static final int tw__tweet_share_margin_left = 0x7f09007f;
  public static final int tw__tweet_share_padding_bottom = 0x7f090080;
  public static final int tw__tweet_text_margin_left = 0x7f090081;
  public static final int tw__tweet_text_margin_right = 0x7f090082;
  public static final int tw__tweet_text_margin_top = 0x7f090083;
  public static final int tw__tweet_timestamp_margin_top = 0x7f090084;
  public static final int tw__tweet_timestamp_padding_left = 0x7f090085;
  public static final int tw__tweet_verified_check_padding_left = 0x7f090086;
  /**
   * Index 0x0087, which is 135, the highest here; counting from 0x0000 that gives the 136 fields.
   */
  public static final int tw__tweet_verified_margin_bottom = 0x7f090087;

  /**
   * Empty constructor; there is no instance state, so an object adds nothing to the static fields.
   */
  public R$dimen()
  {
  }
}
