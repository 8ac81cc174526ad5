/*
 * Holds shared names for files, folders, URL paths and modes, along with static settings that code
 * can change at runtime and the application component that WHARPrint.setUp registers here.
 */
package rocks.innovation.wharprintlib;

import rocks.innovation.wharprintlib.injections.WHApplicationComponent;

/**
 * Global variables.
 */

public class ConfigConstants {

    public static final String TEST_TARGET_NAME = "test";
    public static final String TEST_WTC_FILE = "test.wtc";
    public static final String WTC_FILE = "main.wtc";
    public static final String ASSET_ROOT = "android_asset";
    public static final String WEBVIEW_ROOT = "webview";
    public static final String LOCAL_ROOT = "wh_files";
    public static final String ROOT_FILE = "index.html";
    public static final String TRACKINGS_FOLDER = "trackings";

    public static final String INIT_URL = "initial";
    public static final String TRIGGERS_URL = "wonderpages";
    public static final String PACKAGES_URL = "packages";
    public static final String TEST_URL = "testwonderpages";
    public static final String SCAN_MODE_KEY = "scanMode";
    public static final String TEST_MODE = "testMode";
    public static final String PROD_MODE = "productionMode";

    public static final String DELETE_INTERVAL = "-60 days";

    /**
     * These fields are not final, so their defaults hold only until runtime code assigns them, and
     * CLOUD_CLIENT_TOKEN, GROUP_ID, TARGET_COLLECTION_ID and UPDATE_MESSAGE stay null until then.
     */
    public static boolean ALLOWS_TESTING = false;
    public static boolean USING_CLOUD_RECOGNITION = false;
    public static String CLOUD_CLIENT_TOKEN;
    public static String WIKITUDE_KEY = "";
    public static String HOST = "";
    public static String GROUP_ID;
    public static String TARGET_COLLECTION_ID;
    public static String UPDATE_MESSAGE;
    public static String DEMO_URL = "";
    public static String API_KEY = "";
    /**
     * WHARPrint.setUp overwrites this with BuildConfig.VERSION_NAME.
     */
    public static String WHARPRINT_VERSION = "";

    /**
     * Null until setWHAPPComponent runs, so getWHAPPComponent returns null before WHARPrint.setUp.
     */
    private static WHApplicationComponent mWhApplicationComponent;

    public static WHApplicationComponent getWHAPPComponent() {
        return mWhApplicationComponent;
    }

    public static void setWHAPPComponent(WHApplicationComponent whApplicationComponent) {
        mWhApplicationComponent = whApplicationComponent;
    }
}
