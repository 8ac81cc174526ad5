package rocks.innovation.feature_flags;

import android.app.Application;

import java.util.Map;

/**
 * Feature Manager class stores all infortmation about flags.
 *
 * You have to set up this class before you will use it.
 *
 */

public final class FeatureManager {

    private CacheStorage cacheStorage;
    /**
     * Created eagerly, but cacheStorage stays null until setUp runs, so every other call needs
     * setUp first.
     */
    private static final FeatureManager instance = new FeatureManager();
    private SettingsParser settingsParser = new SettingsParser();

    public static FeatureManager get() {
        return instance;
    }

    /**
     * Use this method to set feature manager up. You need to do this anytime
     * you create a new application class.
     * @param aApplication
     */
    public static void setUp(Application aApplication){
        // Each call replaces the storage object; stored flags survive because they live in
        // preferences.
        if (aApplication == null){
            throw new IllegalArgumentException("Application should not be null");
        }
        get().cacheStorage = new CacheStorage(aApplication);
    }

    private FeatureManager() {
    }

    /**
     * Use this method to parse JSON with all flags you got from the server.
     *
     * @example Example of JSON:
     * {
     *     "settings": [                      <- all settings are stored in this array
     *         {
     *             "name": "screenshot",      <- this is the name of flag
     *             "value": 0                 <- this is the value of flag: 0 turn off, 1 turn on, 2 iOS only, 3 Android only
     *         },
     *         {
     *             "name": "qrcode",
     *             "value": 2
     *         }
     *     ]
     * }
     * @param JSONSettings JSON object you will get from a server
     */
    public void keepInStorage(String JSONSettings) {
        // Malformed JSON yields an empty or partial map, and only the parsed entries are saved.
        Map<String, FeatureAvailability> settings = settingsParser.parse(JSONSettings);
        cacheStorage.save(settings);
    }

    /**
     * Check if current device support the feature
     * @param featureName feature name that comes from {@link Feature} Flags
     * @return true if feature turned on
     */
    public boolean hasFeature(String featureName) {
        // Names never received from the server read as false.
        return cacheStorage.isAvailableOnAndroid(featureName);
    }
}
