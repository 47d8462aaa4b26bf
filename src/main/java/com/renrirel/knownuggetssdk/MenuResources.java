/*
 * Two static int resource identifiers for menus, referenced by field name.
 */
package com.renrirel.knownuggetssdk;

public final class MenuResources {
  public static final int menu_form=0x7f0f0000;
  public static final int menu_leave_request=0x7f0f0001;
}
