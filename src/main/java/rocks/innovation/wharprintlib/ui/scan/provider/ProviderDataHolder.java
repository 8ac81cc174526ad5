/*
 * Process-wide holder for the most recent contact and event JSON objects, reached through get().
 * Both fields start as null, and nothing synchronizes them after they are set.
 */
package rocks.innovation.wharprintlib.ui.scan.provider;

import org.json.JSONObject;

public final class ProviderDataHolder {

    private static volatile ProviderDataHolder instance;
    private JSONObject lastContactData;
    private JSONObject lastEventData;

    public static ProviderDataHolder get() {
        // Double-checked locking on the volatile field means only one instance is created, even if
        // several threads call get() at the same time.
        if (instance == null) {
            synchronized (ProviderDataHolder.class) {
                if (instance == null) {
                    instance = new ProviderDataHolder();
                }
            }
        }
        return instance;
    }

    private ProviderDataHolder() {
    }

    public void setLastContactData(JSONObject data) {
        this.lastContactData = data;
    }

    public void setLastEventData(JSONObject data) {
        this.lastEventData = data;
    }

    public JSONObject getLastContactData() {
        return this.lastContactData;
    }


    public JSONObject getLastEventData() {
        return this.lastEventData;
    }
}
