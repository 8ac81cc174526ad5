/*
 * Holds one event's text fields as plain mutable strings, filled one by one through the setters
 * and read back through the getters. Nothing is checked or converted on the way in, so a getter
 * returns exactly what was last set, or null if that field was never set; the two dates stay
 * unparsed text until the reader converts them.
 */
package rocks.innovation.wharprintlib.ui.scan.provider.event;

/**
 * The event as EventDataParser reads it from the page; the dates are ISO text that EventProvider
 * parses. Every field starts null.
 */
public final class EventEntity {

    private String eventName;
    private String description;
    private String startDate;
    private String endDate;
    private String address;
    private String email;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
