/*
 * Three static int resource identifiers, referenced elsewhere by field name.
 */
package com.renrirel.knownuggetssdk;

public final class CricketResources {
  public static final int ball=0x7f100000;
  public static final int bat=0x7f100001;
  public static final int india=0x7f100003;
}
