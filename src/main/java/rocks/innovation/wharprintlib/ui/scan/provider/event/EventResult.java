/*
 * Pairs the calendar name and id chosen by the calendar query with an optional event uri;
 * isSuccess reports whether a non-null uri has been set.
 */
package rocks.innovation.wharprintlib.ui.scan.provider.event;

import android.net.Uri;

/**
 * Entity holding the calendar chosen for an event and the uri of the
 * inserted event.
 */

public final class EventResult {

    private String calendarName;
    private String calendarId;
    private Uri uri;

    /**
     * Used when no calendar row is found; both the name and the id are empty strings.
     */
    public static EventResult createEmptyInstance() {
        return new EventResult("", "");
    }

    public EventResult(String calendarName, String calendarId) {
        this.calendarName = calendarName;
        this.calendarId = calendarId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setUri(Uri eventUri) {
        this.uri = eventUri;
    }

    public boolean isSuccess() {
        return uri != null;
    }



}
