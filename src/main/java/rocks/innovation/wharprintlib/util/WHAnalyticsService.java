/*
 * Builds analytics events as JSONObjects and hands each to the IAnalyticsTracker from
 * WHARPrint.getAnalyticsListener, which is looked up again on every send. The nested classes hold
 * the event names and property keys. Most send methods fill a JSONObject from their arguments,
 * pass it through sendEventMessage, and hand any JSONException to Log.e, which in this package
 * records nothing. The service keeps no state beyond its constants.
 */
package rocks.innovation.wharprintlib.util;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.WHARPrint;

public class WHAnalyticsService {

    private static final String TAG= "WHAnalyticsService";

    /**
     * Event names passed as the first argument of trackEvent.
     */
    public static class EventCategory {
        public static final String LANGUAGE_SET = "language_set";
        public static final String CLEAR_DATA = "clear_data";
        public static final String TARGET_RECOGNIZED = "target_recognized";
        public static final String CONTENT_LOADED = "content_loaded";
        public static final String RUNTIME_ERROR = "runtime_error";
        public static final String WONDERPAGE_TEST = "wonderpage_test";
        public static final String AR_SESSION_DURATION = "ar_session_duration";
    }

    /**
     * Property keys; the WONDER_PAGE constants map to the generic keys item_id and item_name, so
     * those are the names the tracker receives.
     */
    public static class PARAM_NAMES {
        public static final String LANGUAGE = "language";
        public static final String TARGET_ID = "target_id";

        public static final String PROJECT_ID = "project_id";
        public static final String CLIENT_ID = "client_id";

        public static final String WONDER_PAGE_ID = "item_id";
        public static final String WONDER_PAGE_NAME = "item_name";

        public static final String PROJECT_NAME = "project_name";
        public static final String DURATION = "duration";
        public static final String URL = "url";
    }

    /**
     * Calls the tracker directly with literal keys that equal the constant values. It sends
     * target_recognized with project and item fields, while sendTargetRecognized sends the same
     * event name with only target_id.
     */
    public void sendTriggerEvent(String projectName, String wonderPageName, String projectId, String clientId) {
        try {
            // If this returns null, trackEvent throws NullPointerException, which escapes because
            // only JSONException is caught.
            IAnalyticsTracker analyticsListener = WHARPrint.getAnalyticsListener();

            JSONObject properties = new JSONObject();
            // A null argument leaves its key out, since JSONObject.put with a null value removes
            // the mapping instead of storing JSON null.
            properties.put("project_name", projectName);
            properties.put("item_name", wonderPageName);
            properties.put("project_id", projectId);
            properties.put("client_id", clientId);
            analyticsListener.trackEvent("target_recognized", properties);
        }  catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shared path for the other senders; jsonObject may be null, as sendClearData passes, and is
     * forwarded unchanged.
     */
    public void sendEventMessage(String eventName, JSONObject jsonObject) {
        WHARPrint.getAnalyticsListener().trackEvent(eventName, jsonObject);
    }

    /**
     * duration is in milliseconds. For example, 2499 ms gives 2.499 and rounds to 2, and 2500 ms
     * rounds to 3. Float division keeps the fraction that integer division would drop.
     */
    public void sendSessionDuration(long duration, String wonderPageId, String wonderPageName, String projectId, String clientId) {
        try {
            // Rounded to whole seconds, e.g. 2999 ms becomes 3 seconds.
            Integer durationInSeconds = Math.round(duration / 1000f);
            JSONObject properties = new JSONObject();
            // Stored as an Integer, so the tracker sees a JSON number rather than text.
            properties.put(PARAM_NAMES.DURATION, durationInSeconds);
            properties.put(PARAM_NAMES.WONDER_PAGE_ID, wonderPageId);
            properties.put(PARAM_NAMES.WONDER_PAGE_NAME, wonderPageName);
            properties.put(PARAM_NAMES.PROJECT_ID, projectId);
            properties.put(PARAM_NAMES.CLIENT_ID, clientId);
            sendEventMessage(EventCategory.AR_SESSION_DURATION, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends only the target id under target_id.
     */
    public void sendTargetRecognized(String targetId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(PARAM_NAMES.TARGET_ID, targetId);
            sendEventMessage(EventCategory.TARGET_RECOGNIZED, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the same six keys as sendWonderPageTest; only the event name differs.
     */
    public void sendContentLoaded(String targetId, String wonderPageId, String wonderPageName, String projectId, String language, String clientId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(PARAM_NAMES.TARGET_ID, targetId);
            properties.put(PARAM_NAMES.PROJECT_ID, projectId);
            properties.put(PARAM_NAMES.CLIENT_ID, clientId);
            properties.put(PARAM_NAMES.WONDER_PAGE_ID, wonderPageId);
            properties.put(PARAM_NAMES.WONDER_PAGE_NAME, wonderPageName);
            properties.put(PARAM_NAMES.LANGUAGE, language);
            sendEventMessage(EventCategory.CONTENT_LOADED, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends clear_data with null rather than an empty object, so every tracker must accept null
     * params; AnalyticsTracker only concatenates it into a string.
     */
    public void sendClearData() {
        sendEventMessage(EventCategory.CLEAR_DATA, null);
    }

    /**
     * Records the chosen language under the language key as event language_set.
     */
    public void sendLanguageSet(String language) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(PARAM_NAMES.LANGUAGE, language);
            sendEventMessage(EventCategory.LANGUAGE_SET, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Same six properties as sendContentLoaded, reported under wonderpage_test.
     */
    public void sendWonderPageTest(String targetId, String wonderPageId, String wonderPageName, String projectId, String language, String clientId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(PARAM_NAMES.TARGET_ID, targetId);
            properties.put(PARAM_NAMES.PROJECT_ID, projectId);
            properties.put(PARAM_NAMES.CLIENT_ID, clientId);
            properties.put(PARAM_NAMES.WONDER_PAGE_ID, wonderPageId);
            properties.put(PARAM_NAMES.WONDER_PAGE_NAME, wonderPageName);
            properties.put(PARAM_NAMES.LANGUAGE, language);
            sendEventMessage(EventCategory.WONDERPAGE_TEST, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
