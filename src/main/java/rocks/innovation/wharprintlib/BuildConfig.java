package rocks.innovation.wharprintlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "rocks.innovation.wharprintlib";
  public static final String LIBRARY_PACKAGE_NAME = "rocks.innovation.wharprintlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.1.3";
  // Fields from the default config.
  public static final String apiVersion = "4";
  public static final int jsbridge = 3;
}
