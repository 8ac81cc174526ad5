/*
 * Implements IAnalyticsTracker by passing each event's name and parameters to Log.d, which
 * discards them; screen changes are ignored.
 */
package rocks.innovation.wharprintlib.util;

import android.app.Activity;

import org.json.JSONObject;

public class AnalyticsTracker implements IAnalyticsTracker {

    @Override
    public void trackEvent(String eventName, JSONObject params) {
        Log.d("AnalyticsTracker", "eventName: " + eventName + " params:" + params);
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName, String className) {
    }

}
