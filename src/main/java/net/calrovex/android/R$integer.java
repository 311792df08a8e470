/*
 * Holds ten int resource identifiers for integer entries, type byte 0x0c, indexes 0x0000 to 0x0009
 * in listing order; each field, including google_play_services_version, is an ID, and its actual
 * number is kept in the resource table.
 */
package net.calrovex.android;

public final class R$integer
{

  public static final int abc_max_action_buttons = 0x7f0c0000;
  public static final int default_circle_indicator_orientation = 0x7f0c0001;
  public static final int default_title_indicator_footer_indicator_style = 0x7f0c0002;
  public static final int default_title_indicator_line_position = 0x7f0c0003;
  public static final int default_underline_indicator_fade_delay = 0x7f0c0004;
  public static final int default_underline_indicator_fade_length = 0x7f0c0005;
  public static final int google_play_services_version = 0x7f0c0006;
  public static final int gz_rate_events_times = 0x7f0c0007;
  public static final int gz_rate_install_days = 0x7f0c0008;
  public static final int gz_rate_launch_times = 0x7f0c0009;

  public R$integer()
  {
  }
}
