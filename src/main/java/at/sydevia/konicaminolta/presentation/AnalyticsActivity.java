package at.sydevia.konicaminolta.presentation;

import org.json.JSONException;
import org.json.JSONObject;

import at.sydevia.konicaminolta.domain.analytics.AnalyticsEvent;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;

/**
 * A screen that reports itself to the app's analytics tracker while it is shown.
 */
public abstract class AnalyticsActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        getAnalyticsTracker().setCurrentScreen(this, getClass().getSimpleName(), getClass().getName());
    }

    @Override
    protected void onPause() {
        getAnalyticsTracker().trackEvent(AnalyticsEvent.SCREEN_PAUSED, screenParams(getClass().getSimpleName()));
        super.onPause();
    }

    /**
     * The parameters of a screen_paused event: the screen's name.
     */
    public static JSONObject screenParams(String screenName) {
        JSONObject params = new JSONObject();
        try {
            params.put("screen", screenName);
        } catch (JSONException e) {
            // a string key and value never fail
        }
        return params;
    }
}
