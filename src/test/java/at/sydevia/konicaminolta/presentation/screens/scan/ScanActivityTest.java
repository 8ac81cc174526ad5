/*
 * Runs the scan screen end to end under Robolectric. @Before starts the content server on port
 * 8765, marks legal terms and tutorial done, grants storage and camera, and passes through Splash
 * and Home's download. It then captures the intent from Home's scan button without launching it.
 * Each test adjusts permissions, apps, providers or flags, then calls openScan to build
 * ScanActivity from that intent. It plays the camera and the page by calling the tracker
 * controller and the WHBridge JavaScript interface directly, and asserts on recorded scripts,
 * started intents, view visibility and dialogs. Static state outlives a test: scripts are cleared
 * in @Before, the cloud flag reset in @After, ReleasedEngine's flag reset by its test.
 */
package at.sydevia.konicaminolta.presentation.screens.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wikitude.WikitudeSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.ar.JSBridge;
import rocks.innovation.wharprintlib.ar.WikitudeTrackerController;
import stubs.contentserver.ContentServer;

/**
 * Scan, contact / event from the page and share a screenshot, each from the
 * app's start against the content server stand-in: Splash, Home's download, Home's "Start to
 * scan". The outside world takes its own part only: the camera's sighting of the target reaches
 * the tracker controller, the engine page calls the JS bridge, the user answers permission
 * requests, and the device's contacts and calendar apps take their insert intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanActivityTest.RecordingWebView.class)
public class ScanActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    /** The web view as Robolectric has it, keeping every script the app sends the page, and
     * measured to the space it is given as on a device. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();
        @RealObject WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the full size of each measure spec whatever its mode, so the web view fills
            // the space its layout offers. The share test compares the stored screenshot against
            // this size.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Writes the four frame fields directly and reports a change, so getWidth and
            // getHeight return the laid-out bounds. For example, a frame from left 0 to right 1080
            // gives a width of 1080.
            ReflectionHelpers.setField(View.class, real, "mLeft", left);
            ReflectionHelpers.setField(View.class, real, "mTop", top);
            ReflectionHelpers.setField(View.class, real, "mRight", right);
            ReflectionHelpers.setField(View.class, real, "mBottom", bottom);
            return true;
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Each script is recorded before Robolectric's own handling, so the list keeps send
            // order and its last entry is the newest script.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Matches the content folder stubs/content/targets/workplace-hub, whose photo the contact test
     * compares byte for byte.
     */
    private static final String TARGET = "workplace-hub";
    /**
     * An event as the page sends it to createEvent. startDate and endDate are 90 minutes apart in
     * UTC, and callback names the page function the app answers, as in onEventAdded(true).
     */
    private static final String EVENT = "{\"eventName\":\"Open day\",\"description\":\"Tour\","
            + "\"startDate\":\"2030-05-04T09:30:00.000Z\",\"endDate\":\"2030-05-04T11:00:00.000Z\","
            + "\"address\":\"Hall 1\",\"email\":\"a@b.c\",\"callback\":\"onEventAdded\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * The intent Home's scan button produced; openScan builds each ScanActivity from it.
     */
    private Intent scanIntent;
    /**
     * These three are set by openScan and stay null until a test calls it.
     */
    private ActivityController<ScanActivity> controller;
    private ScanActivity scan;
    private WebView web;

    @Before
    public void startApp() throws Exception {
        // Other test runs on this machine may hold the port for a while.
        for (int tries = 0; server == null; tries++) {
            try {
                server = ContentServer.start(8765, "local-dev-key", new File("stubs/content"));
            } catch (BindException e) {
                // tries starts at 0 and the exception is rethrown once tries exceeds 600. That
                // allows up to 602 bind attempts with 500 ms sleeps between them, about five
                // minutes in all.
                if (tries > 600) throw e;
                Thread.sleep(500);
            }
        }
        // Scripts from an earlier test's web views would otherwise still be in the static list.
        RecordingWebView.scripts.clear();
        PrefManager prefs = new PrefManager(app);
        prefs.setLegalConfirmed(true);
        prefs.setTutorialShown(true);
        // Only storage and camera are granted here; contacts and calendar are left to each test,
        // so the permission test can see the requests.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let Splash start the next screen before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity root = start(shadowOf(splash).getNextStartedActivity());
        // Home downloads the content, then the workplace target's augmentations.
        waitFor(() -> root.findViewById(R.id.btn_place_object).isEnabled()
                && root.findViewById(R.id.btn_start_to_scan).isEnabled());
        // The click only records the intent. The scan screen itself is built later in openScan,
        // after a test's own setup has run.
        root.findViewById(R.id.btn_start_to_scan).performClick();
        scanIntent = shadowOf(root).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
    }

    @After
    public void stop() {
        // The flag is static and the cloud test sets it, so it is reset for the tests that follow.
        ConfigConstants.USING_CLOUD_RECOGNITION = false;
        server.stop();
    }

    private void openScan() {
        // setup() takes the activity to resumed and visible; the idle then runs what it posted
        // while starting.
        controller = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        scan = controller.get();
        web = scan.findViewById(R.id.scan_web_view);
        idle();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 polls 100 ms apart, about 30 seconds, idling the main looper after each so
        // results posted to it are handled.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private WikitudeTrackerController tracker() {
        // Reads the private field by name, so renaming that field in ScanActivity breaks these
        // tests at run time rather than at compile time.
        return ReflectionHelpers.getField(scan, "mWikitudeTrackerController");
    }

    private JSBridge page() {
        // Returns the object the activity registered under the JavaScript name WHBridge, cast to
        // JSBridge. Tests call its methods as the page's scripts would.
        return (JSBridge) shadowOf(web).getJavascriptInterface("WHBridge");
    }

    private String lastScript() {
        // Precondition: at least one script has been recorded, or get(-1) throws
        // IndexOutOfBoundsException.
        return RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
    }

    private int visibility(int id) {
        return scan.findViewById(id).getVisibility();
    }

    /** The camera sees the target; its page opens; the page reports its index loaded and its
     * scene unpacked. Returns the scene handed to the page. */
    private String recognizeAndLoad() throws Exception {
        // Order matters here: the index page must be loading before onIndexLoaded, the scene is
        // sent after onIndexLoaded, and unpacking is reported last.
        tracker().onImageRecognized(TARGET);
        // String.valueOf turns a null URL, seen before any load, into "null", so the poll does not
        // throw.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("webview/1/index.html"));
        page().onIndexLoaded();
        idle();
        page().onLoadingFinished();
        page().onAugmentationsUnpacked();
        idle();
        // No further script may follow the scene after the two unpack callbacks, or the next check
        // fails.
        String load = lastScript();
        assertTrue(load, load.startsWith("wh_loadScene({\"scenes\""));
        // Strips the call wrapper. For wh_loadScene({"scenes":[]}), the 13-character prefix and
        // the final parenthesis are removed, leaving {"scenes":[]}.
        return load.substring("wh_loadScene(".length(), load.length() - 1);
    }

    private static void deviceHasContactsAndCalendarApps() throws Exception {
        // Contacts insert intents are matched by the raw-contacts MIME type, and calendar ones by
        // a content URI on the calendar authority.
        IntentFilter contacts = new IntentFilter(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_TYPE);
        IntentFilter calendar = new IntentFilter(Intent.ACTION_INSERT);
        calendar.addDataScheme("content");
        calendar.addDataAuthority(CalendarContract.AUTHORITY, null);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (IntentFilter filter : new IntentFilter[] {contacts, calendar}) {
            // Package names come from the data type count, device.1 for contacts and device.0 for
            // calendar, so the two apps stay distinct.
            ComponentName app = new ComponentName("device." + filter.countDataTypes(), "Insert");
            // Without these activities and filters, the implicit insert intents would resolve to
            // no app.
            packages.addActivityIfNotPresent(app);
            packages.addIntentFilterForActivity(app, filter);
        }
    }

    @Test
    public void scanningThePrintedPageOpensItsEnginePageWithTheScene() throws Exception {
        openScan();
        ViewGroup parent = (ViewGroup) web.getParent();
        // The camera's GL view sits beneath the web view as its parent's first child, since
        // @Before granted CAMERA.
        assertTrue(parent.getChildAt(0) instanceof GLSurfaceView);
        // The local tracking file must exist as a regular file once Home's download has run.
        assertTrue(new File(ConfigConstants.getWHAPPComponent().getAssetManager().getLocalTrackingFile()).isFile());
        assertEquals(new PorterDuffColorFilter(0xFF2F80ED, PorterDuff.Mode.MULTIPLY),
                ((ImageView) scan.findViewById(R.id.box_animation)).getColorFilter());
        // Pages load from files, but their scripts read no other file and no other origin.
        WebSettings settings = web.getSettings();
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        tracker().onImageRecognized(TARGET);
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("webview/1/index.html"));
        // The particles' closing section runs on past the closing line's 40 frames.
        View particles = scan.findViewById(R.id.particle_container);
        for (int frame = 0; frame < 60; frame++) {
            // The flag is cleared before each draw, so every one of the 60 frames must request its
            // own next frame. A single skipped invalidate fails with its frame number.
            shadowOf(particles).clearWasInvalidated();
            particles.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            assertTrue("frame " + frame, shadowOf(particles).wasInvalidated());
        }
        // While only the index is loading, the progress holder is shown along with a speed in
        // kB/s.
        assertEquals(View.VISIBLE, visibility(R.id.progress_bar_holder));
        assertTrue(((TextView) scan.findViewById(R.id.view_speed)).getText().toString().endsWith("kB/s"));
        // The page URL carries language=en, status=online and jsbridge=3 as query parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("index.html?language=en&status=online&jsbridge=3"));
        // Nothing is sent to the page before it reports its index loaded.
        assertTrue(RecordingWebView.scripts.isEmpty());

        page().onIndexLoaded();
        idle();
        // The scene comes from the wh_loadScene script; its fourth augmentation, at index 3, is
        // the contact that the next test adds.
        JSONObject scene = new JSONObject(lastScript().substring("wh_loadScene(".length(), lastScript().length() - 1))
                .getJSONArray("scenes").getJSONObject(0);
        assertEquals("scene-1", scene.getString("id"));
        assertEquals("contact", scene.getJSONArray("augmentations").getJSONObject(3).getString("type"));

        // Sharing stays hidden until the page has reported its augmentations unpacked.
        assertEquals(View.GONE, visibility(R.id.btn_share));
        page().onLoadingFinished();
        page().onAugmentationsUnpacked();
        idle();
        assertEquals(View.GONE, visibility(R.id.progress_bar_holder));
        assertEquals(View.GONE, visibility(R.id.unboxing_holder));
        assertEquals(View.VISIBLE, visibility(R.id.btn_share));

        // onImageLost is called with null for both of its arguments here.
        tracker().onImageLost(null, null);
        idle();
        assertTrue(RecordingWebView.scripts.contains("wh_trackingLost()"));
    }

    @Test
    public void pageAddsItsContactToTheAddressBookAndItsEventToTheCalendar() throws Exception {
        // Contacts and calendar permissions are granted up front, so no request interrupts the
        // adds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        deviceHasContactsAndCalendarApps();
        openScan();
        JSONArray augmentations = new JSONObject(recognizeAndLoad()).getJSONArray("scenes").getJSONObject(0)
                .getJSONArray("augmentations");
        JSONObject contact = augmentations.getJSONObject(3);
        // The page sends its contact augmentation with the photo it shows and its callback.
        contact.put("photo", contact.getString("uri")).put("callback", "onContactAdded");

        page().createContact(contact.toString());
        idle();
        // The page's callback is answered with true for the accepted request.
        assertEquals("onContactAdded(true)", lastScript());
        Intent added = shadowOf(scan).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, added.getAction());
        assertEquals("Anna Example", added.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Example Ltd", added.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("+43 1 2345678", added.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("anna@example.com", added.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Example Street 1, 1010 Vienna", added.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        // Website and photo travel as extra data rows: row 0 holds the web address and row 1 the
        // photo bytes.
        ArrayList<ContentValues> rows = added.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        assertEquals("https://example.com", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Website.URL));
        // The photo bytes must equal, byte for byte, the file under the server's content folder
        // for this target.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/targets/workplace-hub/photo.png").toPath()),
                rows.get(1).getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO));

        page().createEvent(EVENT);
        idle();
        assertEquals("onEventAdded(true)", lastScript());
        added = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, added.getAction());
        assertEquals("content://com.android.calendar/events", added.getDataString());
        assertEquals("Open day", added.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Tour", added.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Hall 1", added.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // Begin and end are EVENT's startDate and endDate, read as UTC and given as epoch
        // milliseconds. They differ by 5,400,000 ms, the 90 minutes between the two times.
        assertEquals(1904117400000L, added.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1904122800000L, added.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void shareButtonSharesOneImageOfCameraPageAndOverlay() throws Exception {
        // As on a device, the shared Pictures folder lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        openScan();
        recognizeAndLoad();

        scan.findViewById(R.id.btn_share).performClick();
        idle();
        assertEquals(View.GONE, visibility(R.id.btn_share));
        assertEquals(View.INVISIBLE, visibility(R.id.scan_feedback_text_view));
        assertEquals(View.INVISIBLE, visibility(R.id.menu_scan_button));
        assertEquals("wh_takeScreenShot()", lastScript());

        // The page's answer is a 4×4 PNG, sent as a base64 data URL without line breaks.
        Bitmap overlay = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        overlay.compress(Bitmap.CompressFormat.PNG, 100, png);
        page().onScreenShotTaken("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        idle();

        Intent chooser = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        // The read grant lets the chosen app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed out through the app's content provider, not as a file path.
        assertEquals("at.sydevia.konicaminolta.provider", uri.getAuthority());
        // Exactly one file must be stored under Pictures/WHARPrint, and the provider exposes it
        // under /screenshots/ by the same name.
        File[] stored = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "WHARPrint").listFiles();
        assertEquals(1, stored.length);
        assertEquals("/screenshots/" + stored[0].getName(), uri.getPath());
        Bitmap image = BitmapFactory.decodeFile(stored[0].getPath());
        // The stored image has the web view's size, not the 4×4 overlay's, so the overlay is
        // combined onto a full-size picture.
        assertEquals(web.getWidth(), image.getWidth());
        assertEquals(web.getHeight(), image.getHeight());
        assertEquals(View.VISIBLE, visibility(R.id.scan_feedback_text_view));
        assertEquals(View.VISIBLE, visibility(R.id.menu_scan_button));
        assertEquals(View.VISIBLE, visibility(R.id.btn_share));
        // Afterwards the controls are visible again and the page is told the screenshot is done.
        assertEquals("wh_onScreenShotTaken()", lastScript());
    }

    /** The user answers the last permission request: grants what is asked for, or denies it. */
    private String[] userAnswers(boolean grant) {
        // Reads the last request, then takes its permission activity off the started queue, so
        // later getNextStartedActivity calls see only the app's own starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        shadowOf(scan).getNextStartedActivity();
        // A new int array is all 0, which equals PERMISSION_GRANTED, so only the deny branch fills
        // it. Granting also updates the shadow, so later permission checks agree with the result.
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The answer goes straight to the activity's callback with the original request code.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
        return asked.requestedPermissions;
    }

    private String latestDialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Precondition: a dialog has been shown. A dialog without a message view yields "".
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void withoutPermissionTheItemIsAskedForThenAddedOnceGrantedOrAMessageWhenDenied() throws Exception {
        deviceHasContactsAndCalendarApps();
        openScan();
        recognizeAndLoad();

        // Contacts permission is not granted in this test, so the add asks for it.
        page().createContact("{\"firstName\":\"Anna\",\"callback\":\"onContactAdded\"}");
        idle();
        // The page's callback already reports true while the permission request is still open.
        assertEquals("onContactAdded(true)", lastScript());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_CONTACTS}, userAnswers(false));
        // On denial there is no insert intent, only a dialog with the not-added message.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(scan.getString(R.string.contact_was_not_added_permission), latestDialogText());

        page().createEvent(EVENT);
        idle();
        assertEquals("onEventAdded(true)", lastScript());
        // Granting the calendar request lets the same event go on to the calendar app.
        userAnswers(true);
        assertEquals("Open day", shadowOf(scan).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));

        // A calendar that cannot be read fails the page's request with the reason.
        Robolectric.setupContentProvider(LockedCalendar.class, CalendarContract.AUTHORITY);
        page().createEvent(EVENT);
        idle();
        // The callback carries false, with the provider's exception message as a quoted second
        // argument.
        assertEquals("onEventAdded(false, \"calendar locked\")", lastScript());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    /**
     * A calendar provider whose query throws SecurityException; onCreate returns true so the
     * provider counts as started.
     */
    public static class LockedCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new SecurityException("calendar locked");
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void unknownTargetShowsTheErrorInsteadOfAPage() throws Exception {
        openScan();
        // A target with no local augmentation produces a dialog naming the error and the target,
        // and no index page is loaded.
        tracker().onImageRecognized("unknown-page");
        waitFor(() -> latestDialogText().contains("[no-local-augmentation]:\nunknown-page"));
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("index.html"));
    }

    @Test
    public void aTargetSeenAgainWithItsQueryKeepsItsPage() throws Exception {
        openScan();
        // The query part stays on the target name; seeing the same name again must leave the index
        // page loaded.
        tracker().onImageRecognized(TARGET + "?lang=en");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("webview/1/index.html"));
        tracker().onImageRecognized(TARGET + "?lang=en");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("webview/1/index.html"));
    }

    /** The AR engine stand-in, noting when the screen releases it. */
    @Implements(WikitudeSDK.class)
    public static class ReleasedEngine {
        /**
         * Static because Robolectric creates shadow instances itself; the test resets it before
         * use.
         */
        static boolean destroyed;

        @Implementation
        protected void onDestroy() {
            destroyed = true;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the com.wikitude classes, so the
     * WikitudeSDK shadow applies to them.
     */
    @Test
    @Config(shadows = ReleasedEngine.class, instrumentedPackages = "com.wikitude")
    public void resumeKeepsTheImageTrackerAndLeavingReleasesTheEngine() throws Exception {
        ReleasedEngine.destroyed = false;
        openScan();
        // Both fields are read by reflection, tying the test to the private field names of
        // ScanActivity and its engine controller.
        Object engine = ReflectionHelpers.getField(scan, "mWikitudeSDKController");
        Object imageTracker = ReflectionHelpers.getField(engine, "mImageTracker");
        controller.pause().resume();
        // Pause and resume must reuse the same tracker object rather than build a new one.
        assertSame(imageTracker, ReflectionHelpers.getField(engine, "mImageTracker"));
        // A full teardown must reach the engine's onDestroy.
        controller.pause().stop().destroy();
        assertTrue(ReleasedEngine.destroyed);
    }

    @Test
    public void shareButtonStaysHiddenWhenTheServerTurnsScreenshotsOff() throws Exception {
        // Stored before openScan, so the setting is in place when the screen is built. The
        // screenshot setting at value 2 keeps the share button hidden even after loading.
        FeatureManager.get().keepInStorage("{\"settings\":[{\"name\":\"screenshot\",\"value\":2}]}");
        openScan();
        recognizeAndLoad();
        assertEquals(View.GONE, visibility(R.id.btn_share));
    }

    @Test
    public void cameraIsSetUpOnlyOnceItsPermissionIsGranted() throws Exception {
        // Camera is denied before the screen is built, overriding the grant from @Before.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openScan();
        ViewGroup parent = (ViewGroup) web.getParent();
        // Without the camera permission, no GL view is inserted.
        assertFalse(parent.getChildAt(0) instanceof GLSurfaceView);

        // The screen asks for CAMERA alone. Granting it adds the GL view to the same parent at
        // index 0.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, userAnswers(true));
        assertTrue(parent.getChildAt(0) instanceof GLSurfaceView);
    }

    @Test
    public void pageLinkOpensInACustomTabAndAnUndefinedLinkShowsAnError() throws Exception {
        openScan();
        // An https location from the page becomes a VIEW intent carrying the custom tabs session
        // extra.
        page().onLocationChangeCalled("https://example.com/more");
        idle();
        Intent tab = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/more", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // "undefined" is not a well-formed URL, so nothing starts and the dialog shows the parse
        // message.
        page().onLocationChangeCalled("undefined");
        idle();
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals("URL is not well formed: undefined", latestDialogText());
    }

    @Test
    public void cloudRecognitionScansOnTapCountsRequestsAndOffersRetryWhenNotFound() throws Exception {
        // Set before openScan, so the screen is built in cloud mode; @After resets it.
        ConfigConstants.USING_CLOUD_RECOGNITION = true;
        openScan();
        View tap = scan.findViewById(R.id.tap_scan_button_bkg);
        assertEquals(View.VISIBLE, tap.getVisibility());
        assertTrue(tap.isEnabled() && scan.findViewById(R.id.tap_to_scan_btn).isEnabled());

        tap.performClick();
        assertEquals(View.GONE, tap.getVisibility());
        assertEquals(scan.getString(R.string.scanner_status_scanning),
                ((TextView) scan.findViewById(R.id.scan_feedback_text_view)).getText().toString());
        // The stand-in service recognises nothing: six requests, about two seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The dots view is the last child of root_container.
        TextView dots = (TextView) ((ViewGroup) scan.findViewById(R.id.root_container))
                .getChildAt(((ViewGroup) scan.findViewById(R.id.root_container)).getChildCount() - 1);
        // After 200 ms the dots view holds five middle dots.
        assertEquals("\u00b7\u00b7\u00b7\u00b7\u00b7", dots.getText().toString());
        android.app.Dialog notFound = ShadowDialog.getLatestDialog();
        assertTrue(notFound.isShowing());

        // Subscribed only now; assertValues later demands exactly one emission, 0, between this
        // point and the end.
        TestObserver<Integer> requests = tracker().getRecRequestSentSubject().test();
        // The retry button closes the not-found dialog.
        notFound.findViewById(R.id.try_button).performClick();
        assertFalse(notFound.isShowing());
        // The screen is paused and stopped, then 200 ms more of looper time runs before the
        // emissions are checked.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        requests.assertValues(0);
    }
}
