/*
 * Turns a server JSON string into a map from flag name to FeatureAvailability by reading the name
 * and value of each object in the settings array. Any JSONException is logged and caught, so the
 * caller gets the entries read before the error instead of an exception.
 */
package rocks.innovation.feature_flags;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */

public final class SettingsParser {

    private static final String TAG = SettingsParser.class.getSimpleName();

    private static final String SETTINGS_FIELD = "settings";
    private static final String KEY_FIELD = "name";
    private static final String VALUE_FIELD = "value";

    public Map<String, FeatureAvailability> parse(String data) {
        Map<String, FeatureAvailability> settings = new HashMap<>();
        // Null or empty input returns an empty map, which makes CacheStorage.save store nothing.
        if (data == null || data.isEmpty()) return settings;

        try {
            JSONObject root = new JSONObject(data);

            if (root.has(SETTINGS_FIELD)) {
                JSONArray array = root.getJSONArray(SETTINGS_FIELD);
                int settingsLen = array.length();
                for(int i = 0; i < settingsLen; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    // A repeated name keeps the value of its last entry, and a missing name or
                    // value throws, which ends the loop.
                    settings.put(obj.getString(KEY_FIELD), mapFlag(obj.getInt(VALUE_FIELD)));
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "Can't parse Settings");
        }

        return settings;
    }

    private FeatureAvailability mapFlag(Integer flag) {
        switch (flag) {
            case 0:
                return FeatureAvailability.TURN_OFF;
            case 1:
                return FeatureAvailability.TURN_ON;
            case 2:
                return FeatureAvailability.IOS_ONLY;
            case 3:
                return FeatureAvailability.ANDROID_ONLY;
        }

        // Codes outside 0 to 3, such as 7, become TURN_OFF, the same fallback CacheStorage uses.
        return FeatureAvailability.TURN_OFF;
    }
}
