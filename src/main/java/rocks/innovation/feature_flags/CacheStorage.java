/*
 * Stores feature flag states as integers in an app-private SharedPreferences file and reads them
 * back to decide whether a flag is enabled on Android. save writes and commits each map entry
 * through the single editor made in the constructor. isAvailableOnAndroid reads the stored int,
 * maps it back to a FeatureAvailability and accepts only TURN_ON or ANDROID_ONLY.
 */
package rocks.innovation.feature_flags;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * @exclude
 */

class CacheStorage {

    private static final String PREF_NAME = "feature_flags_prefs";
    private static final int PRIVATE_MODE = 0;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    CacheStorage(Application application){
        pref = application.getApplicationContext().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    boolean isAvailableOnAndroid(String featureName) {
        FeatureAvailability featureAvailable = isFeatureAvailable(featureName);
        // A name that was never saved reads as code 0, TURN_OFF, so it gives false, and IOS_ONLY
        // also gives false.
        return featureAvailable == FeatureAvailability.TURN_ON || featureAvailable == FeatureAvailability.ANDROID_ONLY;
    }

    private FeatureAvailability isFeatureAvailable(String featureName) {
        return get(featureName);
    }

    void save(Map<String, FeatureAvailability> settings) {
        // A null map changes nothing, and stored flags absent from the map keep their earlier
        // values.
        if (settings == null) return;

        for (Map.Entry<String, FeatureAvailability> entry : settings.entrySet()) {
            save(entry.getKey(), entry.getValue());
        }
    }

    private void save(String key, FeatureAvailability val) {
        editor.putInt(key, val.getValue());
        // commit writes synchronously for each entry, so a map of three flags causes three writes.
        editor.commit();
    }

    private FeatureAvailability get(String key) {
        int value = pref.getInt(key, FeatureAvailability.TURN_OFF.getValue());
        return getFlagValue(value);
    }

    private FeatureAvailability getFlagValue(int value) {
        switch (value) {
            case 0:
                return FeatureAvailability.TURN_OFF;
            case 1:
                return FeatureAvailability.TURN_ON;
            case 2:
                return FeatureAvailability.IOS_ONLY;
            case 3:
                return FeatureAvailability.ANDROID_ONLY;
        }

        // Any other stored int, such as 9, falls back to TURN_OFF.
        return FeatureAvailability.TURN_OFF;
    }
}
