/*
 * Declares the two callbacks through which the library reports analytics events and screen
 * changes.
 */
package rocks.innovation.wharprintlib.util;

import android.app.Activity;

import org.json.JSONObject;

public interface IAnalyticsTracker {
    void trackEvent(String eventName, JSONObject params);
    void setCurrentScreen(Activity activity, String screenName, String className);
}
