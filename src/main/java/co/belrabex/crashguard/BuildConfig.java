package co.belrabex.crashguard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "co.belrabex.crashguard";
  public static final String BUILD_TYPE = "release";
  public static final String CG_VERSION_CODE = "2.0.4";
}
