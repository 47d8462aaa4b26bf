package com.valderix.ozonesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valderix.ozonesdk";
  public static final String BUILD_TYPE = "release";
}
