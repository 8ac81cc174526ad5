/*
 * Sends the library's analytics calls to Firebase Analytics. trackEvent turns optional JSON
 * parameters into a Bundle with jsonToBundle before logging. setCurrentScreen passes straight
 * through, and the enable and disable methods switch Firebase collection on or off.
 */
package at.sydevia.konicaminolta.domain.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.util.IAnalyticsTracker;
import rocks.innovation.wharprintlib.util.Log;

public class AnalyticsTracker implements IAnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
    }

    /**
     * Null params log the event with no parameters. A JSONException from the conversion is logged
     * and the event is not sent, so callers never see the failure.
     */
    @Override
    public void trackEvent(String eventName, JSONObject params) {
        Log.d(TAG, "trackEvent: " + eventName);
        try {
            if (params == null) {
                firebaseAnalytics.logEvent(eventName, null);
            } else {
                Bundle bundle = jsonToBundle(params);
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * Only Integer and Double values keep a numeric type; everything else, including Long, Boolean
     * and nested objects, is stored in string form. For example {"n":3,"r":1.5,"ok":true} becomes
     * int 3, double 1.5 and the string "true".
     */
    private static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle result = new Bundle();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof Integer) {
                result.putInt(key, jsonObject.getInt(key));
            } else if (value instanceof Double) {
                result.putDouble(key, jsonObject.getDouble(key));
            } else {
                result.putString(key, jsonObject.getString(key));
            }
        }
        return result;
    }

    public void enableAnalytics() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public void disableAnalytics() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }
}
