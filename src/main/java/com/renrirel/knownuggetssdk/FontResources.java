/*
 * Nine static int resource identifiers for font variants, so other code refers to them by field
 * name.
 */
package com.renrirel.knownuggetssdk;

public final class FontResources {
  public static final int b_g_p_bold=0x7f090000;
  public static final int b_g_p_light=0x7f090001;
  public static final int b_g_p_medium=0x7f090002;
  public static final int b_g_p_regular=0x7f090003;
  public static final int font_bold=0x7f090004;
  public static final int font_light=0x7f090005;
  public static final int font_medium=0x7f090006;
  public static final int font_regular=0x7f090007;
  public static final int roboto_medium_numbers=0x7f09000d;
}
