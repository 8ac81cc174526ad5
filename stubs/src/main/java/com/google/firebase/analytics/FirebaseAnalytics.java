package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: writes each event and screen view it would send to the log
 * instead of the analytics service, and drops them while collection is off. Collection starts on,
 * as in Firebase, and the setting lasts as long as the process.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private volatile boolean mCollectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * @param params may be null, for an event without parameters
     */
    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (mCollectionEnabled) {
            Log.i(TAG, "screen " + screenName + " (" + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }
}
