package rocks.innovation.wharprintlib.ui.scan.provider.event;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ui.scan.provider.ProviderDataParser;
import rocks.innovation.wharprintlib.util.Log;

/**
 * This DataParser transforms a JSONObject into an EventEntity object that
 * can later be used to set up the Event to be added by the EventProvider
 */
public final class EventDataParser implements ProviderDataParser<JSONObject, EventEntity> {

    private static final String TAG = EventDataParser.class.getSimpleName();

    public static EventDataParser create() {
        return new EventDataParser();
    }

    private EventDataParser() {
    }

    /**
     * Keys are read in this order. The first missing key stops the reading and is logged. The
     * entity is still returned with only the earlier fields set, so the result is never null.
     */
    @Override
    public EventEntity transform(JSONObject jsonObject) {
        EventEntity event = new EventEntity();
        try {
            event.setEventName(jsonObject.getString("eventName"));
            event.setDescription(jsonObject.getString("description"));
            event.setStartDate(jsonObject.getString("startDate"));
            event.setEndDate(jsonObject.getString("endDate"));
            event.setAddress(jsonObject.getString("address"));
            event.setEmail(jsonObject.getString("email"));

        } catch (JSONException ex) {
            Log.d(TAG, ex.getMessage());
        }
        return event;
    }
}
