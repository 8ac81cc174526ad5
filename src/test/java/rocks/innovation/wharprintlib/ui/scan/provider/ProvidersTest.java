/*
 * Drives the event and contact providers built by ProviderFactory inside a Robolectric activity,
 * and reads back the insert intent each one starts. Before each test, the package manager gets
 * activities that accept contact and calendar insert intents. The calendar test also registers the
 * Calendars provider under the calendar authority, so calendar queries reach an in-memory table.
 * Permissions are granted inside each test, since they decide whether an intent is started at all.
 */
package rocks.innovation.wharprintlib.ui.scan.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The rules the event and contact providers follow: which calendar an event goes to and when it
 * is handed over, and how a contact's name and photo are put together. The device's calendar data
 * is a small provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvidersTest {

    /** The device's calendars: id, name, visible, primary. */
    public static class Calendars extends ContentProvider {
        /**
         * In-memory SQLite database created in onCreate, holding the single table c.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only these four columns exist, so queries must name only them.
            db.execSQL("CREATE TABLE c (_id INTEGER, calendar_displayName TEXT, visible INTEGER, isPrimary INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection, selection and order go straight to the table; the uri is
            // not used.
            return db.query("c", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("c", null, values);
            // Returns the given uri, not one carrying the new row's id.
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("c", selection, args);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * startDate is ISO 8601 in UTC. endDate is not a date at all, to show what an unreadable time
     * becomes.
     */
    private static final String EVENT = "{\"eventName\":\"Open day\",\"description\":\"Tour\","
            + "\"startDate\":\"2030-05-04T09:30:00.000Z\",\"endDate\":\"tomorrow\",\"address\":\"Hall 1\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void deviceHasContactsAndCalendarApps() throws Exception {
        // The contacts filter matches by MIME type. The calendar filter matches by content scheme
        // and calendar authority.
        IntentFilter contacts = new IntentFilter(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_TYPE);
        IntentFilter calendar = new IntentFilter(Intent.ACTION_INSERT);
        calendar.addDataScheme("content");
        calendar.addDataAuthority(CalendarContract.AUTHORITY, null);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (IntentFilter filter : new IntentFilter[] {contacts, calendar}) {
            // The package name uses the filter's count of data types, 1 for contacts and 0 for
            // calendar, so the two activities get different components.
            ComponentName insert = new ComponentName("device." + filter.countDataTypes(), "Insert");
            packages.addActivityIfNotPresent(insert);
            packages.addIntentFilterForActivity(insert, filter);
        }
    }

    /**
     * Inserts one calendar row through the content resolver, named cal followed by its id. The
     * visible and primary flags are 1 or 0.
     */
    private static void calendar(int id, int visible, int primary) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("calendar_displayName", "cal" + id);
        values.put("visible", visible);
        values.put("isPrimary", primary);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    private String addEventToCalendar() throws Exception {
        // Builds a fresh provider, adds the event, and returns the calendar id on the started
        // intent. Returns null when no activity was started.
        ProviderFactory.create(screen, null).createEventProvider().addEvent(new JSONObject(EVENT));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra(CalendarContract.Events.CALENDAR_ID);
    }

    @Test
    public void eventGoesToThePrimaryVisibleCalendarElseTheFirstVisibleOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        // Calendar 1 is primary but hidden, so it is passed over. Calendar 3 is chosen ahead of 4,
        // which is also visible and primary.
        calendar(1, 0, 1);
        calendar(3, 1, 1);
        calendar(2, 1, 0);
        calendar(4, 1, 1);
        assertEquals("3", addEventToCalendar());

        // Deleting every primary calendar (1, 3 and 4) leaves only 2, which is visible, so it is
        // used.
        app.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, "isPrimary = 1", null);
        assertEquals("2", addEventToCalendar());

        app.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, null, null);
        // With no calendars at all, the intent still goes out, with an empty calendar id.
        assertEquals("", addEventToCalendar());
    }

    @Test
    public void eventTimesAreUtcAndAnUnreadableTimeIsNowAndNothingGoesOutWithoutBothPermissions() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // WRITE_CALENDAR alone starts no activity.
        assertNull(addEventToCalendar());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        long before = System.currentTimeMillis();
        ProviderFactory.create(screen, null).createEventProvider().addEvent(new JSONObject(EVENT));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // 2030-05-04T09:30:00.000Z read as UTC is 1904117400000 ms since the epoch.
        assertEquals(1904117400000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // "tomorrow" cannot be parsed, so the end time is taken from the clock and falls at or
        // after before.
        assertTrue(intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) >= before);
        assertEquals(0, intent.getIntExtra(CalendarContract.Events.ALL_DAY, -1));
    }

    @Test
    public void contactNameJoinsItsPartsAndItsPhotoIsFoundUnderTheContentFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Content root webview/1, with the photo at image/f1.png beneath it.
        File root = new File(app.getFilesDir(), "webview/1");
        File photo = new File(root, "image/f1.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});

        // The photo is given as other/f1.png, yet its bytes come from image/f1.png under the root,
        // matched by file name.
        ProviderFactory.create(screen, root.getPath()).createContactProvider().addContact(new JSONObject(
                "{\"firstName\":\"Anna\",\"lastName\":\"\",\"company\":\"C\",\"phone\":\"1\",\"email\":\"e\","
                        + "\"website\":\"w\",\"photo\":\"other/f1.png\",\"address\":\"A\"}"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The empty last name adds nothing, so the name is just Anna.
        assertEquals("Anna", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> rows = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        // The photo's bytes sit in the second data row.
        assertArrayEquals(new byte[] {1, 2, 3}, rows.get(1).getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO));

        // Without a first name parsing stops at once; a photo that is not there is left out.
        ProviderFactory.create(screen, root.getPath()).createContactProvider().addContact(new JSONObject(
                "{\"lastName\":\"Example\",\"photo\":\"gone.png\"}"));
        intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        rows = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        assertEquals(1, rows.size());

        // Any other missing field leaves only itself out.
        ProviderFactory.create(screen, root.getPath()).createContactProvider().addContact(new JSONObject(
                "{\"firstName\":\"Anna\",\"phone\":\"1\",\"address\":\"A\"}"));
        intent = shadowOf(screen).getNextStartedActivity();
        // The missing company is left off the intent, while the address that follows it is still
        // set.
        assertNull(intent.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("A", intent.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }
}
