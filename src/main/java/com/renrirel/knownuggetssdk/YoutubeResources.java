/*
 * Two static int resource identifiers for player views, referenced by field name.
 */
package com.renrirel.knownuggetssdk;

public final class YoutubeResources {
  public static final int ayp_youtube_player=0x7f120003;
  public static final int youtube_player=0x7f120014;
}
