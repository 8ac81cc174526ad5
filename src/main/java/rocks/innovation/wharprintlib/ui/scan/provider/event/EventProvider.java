/*
 * Opens the system calendar's insert screen for an event described in JSON; it does not write the
 * event itself. addEvent runs the injected parser, then needs a non-null context and both calendar
 * read and write permissions, and does nothing if either is missing. It takes a calendar id from
 * the calendar provider and builds an ACTION_INSERT intent with title, description, location and
 * begin and end times. It starts that intent only when some activity can handle it. Dates that
 * fail to parse become the current time.
 */
package rocks.innovation.wharprintlib.ui.scan.provider.event;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import rocks.innovation.wharprintlib.ui.scan.provider.Provider;
import rocks.innovation.wharprintlib.ui.scan.provider.ProviderDataParser;
import rocks.innovation.wharprintlib.util.Log;

/**
 * This is the concrete implementation of the Provider for the Events
 * specifically, and so it is responsible for handling the insertion of
 * the event by launching the calendar insert screen.
 */
public final class EventProvider extends Provider<JSONObject, EventEntity> implements AbsEventProvider {

    private static final String TAG = EventProvider.class.getSimpleName();


    public EventProvider(Context context, ProviderDataParser<JSONObject, EventEntity> dataParser) {
        super(context, dataParser);
    }

    @Override
    public void addEvent(JSONObject jsonObject) {
        EventEntity event = getDataParser().transform(jsonObject);
        Context myContext = getContext();
        if (myContext != null) {
            // Permissions are only checked here, never requested, so without both the call returns
            // silently.
            if (isPermissionGranted(myContext)) {
                // The calendar query below relies on read access; when it finds no calendar row,
                // the id comes from the empty result.
                EventResult eventResult = getCalendarId(myContext);
                Uri uri = Uri.parse("content://com.android.calendar/events");
                Intent intent = getIntent(uri, event, eventResult.getCalendarId());
                // Resolving the intent first keeps startActivity from failing when no installed
                // app handles calendar inserts.
                if (myContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    myContext.startActivity(getIntent(uri, event, eventResult.getCalendarId()));
                }
            }
        }
    }

    /**
     * True only when both the write and read calendar permissions are already granted.
     */
    private boolean isPermissionGranted(Context myContext) {

        return ((ActivityCompat.checkSelfPermission(myContext,
                Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(myContext,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * parseDate turns both dates into epoch milliseconds; the event is marked as not all-day and
     * tagged with the device's default time zone.
     */
    private Intent getIntent(Uri uri, EventEntity event, String calendarId) {
        Calendar beginDate = Calendar.getInstance();
        beginDate.setTime(parseDate(event.getStartDate()));

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(parseDate(event.getEndDate()));

        return new Intent(Intent.ACTION_INSERT)
                .setData(uri)
                .putExtra(CalendarContract.Events.CALENDAR_ID, calendarId)
                .putExtra(CalendarContract.Events.TITLE, event.getEventName())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTimeInMillis())
                .putExtra(CalendarContract.Events.ALL_DAY, 0)
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
    }

    /**
     * Expects year-month-day, a literal T, hours:minutes:seconds, three millisecond digits and a
     * literal Z, read as UTC. Any exception or null result falls back to the current time, so an
     * event whose dates both fail to parse starts and ends now.
     */
    private Date parseDate(String input) {
        SimpleDateFormat dateFormatISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormatISO.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dateFormatISO.parse(input);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        if (date == null) {
            date = new Date();
        }
        return date;
    }


    /**
     * Returns the display name and id of the lowest-id visible primary calendar, else of the
     * lowest-id visible calendar, else the empty result.
     */
    private EventResult getCalendarId(Context myContext) {
        String[] projList = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        String selection = CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1";
        Cursor calCursor = myContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projList, selection, null, CalendarContract.Calendars._ID + " ASC");

        // No primary calendar was found, so try again with any visible calendar.
        if ((calCursor != null) && (calCursor.getCount() <= 0)) {
            // The first cursor is closed before the variable is reassigned; otherwise it would
            // stay open.
            calCursor.close();
            String fallbackSelection = CalendarContract.Calendars.VISIBLE + " = 1";
            calCursor = myContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projList,
                    fallbackSelection, null, CalendarContract.Calendars._ID + " ASC");
        }
        EventResult eventResult = EventResult.createEmptyInstance();
        if ((calCursor != null) && calCursor.moveToFirst()) {
            // The indexes are looked up by the projection's column names rather than fixed
            // positions.
            int displayNameIdx = calCursor.getColumnIndex(projList[1]);
            int idIdx = calCursor.getColumnIndex(projList[0]);
            String displayName = calCursor.getString(displayNameIdx);
            String calendarId = calCursor.getString(idIdx);

            calCursor.close();
            eventResult = new EventResult(displayName, calendarId);
        } else if (calCursor != null) {
            calCursor.close();
        }
        return eventResult;
    }
}
