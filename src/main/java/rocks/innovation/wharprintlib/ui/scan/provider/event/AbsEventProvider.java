package rocks.innovation.wharprintlib.ui.scan.provider.event;

import org.json.JSONObject;

/**
 * Defines the abstraction for the Event Provider.
 */

public interface AbsEventProvider {
    /**
     * Adds an event described by the given JSON object.
     */
    void addEvent(JSONObject jsonObject);
}
