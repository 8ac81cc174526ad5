package at.sydevia.konicaminolta.presentation.screens.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.util.PermissionUtil;
import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import stubs.contentserver.ContentServer;

/**
 * The start-up jobs on Home (download, offline, permissions, demo), started as the app starts
 * them: RootActivity opens Home, which downloads from the content server stand-in on
 * 127.0.0.1:8765.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();

    private static final String FILES = "http://127.0.0.1:8765/files/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller startHome builds, so tearDown can close each one;
     * downloadOnceThenStopServer removes its own first.
     */
    private final List<ActivityController<RootActivity>> started = new ArrayList<>();
    private ContentServer server;

    @Before
    public void deviceWithPermissionsAndSpace() {
        // 1 GB free, over the 250 MB below which the library wipes its content.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // Both permissions are granted so Home does not prompt; the permission tests deny one
        // again after this has run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<RootActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        // Frees port 8765 for the next test's server.
        stopServer();
    }

    @Test
    public void startDownloadsContentThenWorkplaceTargetAndEnablesAllActions() throws Exception {
        // The server gets the key the app sends; with another-key, in a later test, the app's
        // requests fail.
        startServer(new File("stubs/content"), "local-dev-key");

        RootActivity home = startHome();
        // Place object is enabled by the workplace target's trigger response, so this waits for
        // the whole download chain.
        waitFor(() -> enabled(home, R.id.btn_place_object));

        assertTrue(enabled(home, R.id.btn_start_to_scan) && enabled(home, R.id.btn_try_demo));
        assertEquals("100%", text(home, R.id.view_progress_percent));
        assertTrue(text(home, R.id.view_speed).endsWith(" kB/s"));
        File files = app.getDir("wh_files", Context.MODE_PRIVATE);
        for (String file : new String[]{"trackings/main.wtc", "webview/1/index.html", "webview/1/js/engine.js"}) {
            assertTrue(file, new File(files, file).isFile());
        }
        LocalFileDbController db = new LocalFileDbController(app);
        assertEquals("local-recognition-key", db.getCurrentWikitudeKey());
        List<String> languages = new SharedPreferencesUtils(app).retrieveAvailableLanguages();
        assertTrue(languages.size() == 2 && languages.containsAll(Arrays.asList("en", "de")));
        assertTrue(FeatureManager.get().hasFeature("screenshot"));
        assertEquals("workplace-3d", new PrefManager(app).getLastWorkPlaceTarget());
        // The target's engine content is downloaded and unpacked where its trigger content points.
        String content = new PrefManager(app).getLastTriggerContent();
        assertTrue(content, new File(content.replaceFirst("^file://", "").replaceFirst("\\?.*", "")).isFile());
        // The server names build 6, this build: no update dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void newerAppBuildShowsUpdateDialogWhoseOkOpensTheStore() throws Exception {
        // The edited initial.json names build 7, one above this build's 6, so the update dialog
        // appears.
        startServer(content(initial -> initial.addProperty("androidLatestVersion", "7")), "local-dev-key");

        RootActivity home = startHome();
        waitFor(() -> latestDialog() != null);

        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.new_version_message), message(dialog));
        // The positive button's work is posted, and click runs it so the store intent has been
        // started when it is read.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void tryDemoOpensTheServersDemoUrl() throws Exception {
        startServer(new File("stubs/content"), "local-dev-key");

        RootActivity home = startHome();
        waitFor(() -> enabled(home, R.id.btn_try_demo));
        click(home.findViewById(R.id.btn_try_demo));

        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(FILES + "demo.html", browser.getDataString());
    }

    @Test
    public void tryDemoFallsBackToDemoPortalWhenServerNamesNoDemo() throws Exception {
        // An empty demoUrl counts as no demo, so the demo button falls back to the fixed portal
        // URL.
        startServer(content(initial -> initial.addProperty("demoUrl", "")), "local-dev-key");

        RootActivity home = startHome();
        waitFor(() -> enabled(home, R.id.btn_try_demo));
        click(home.findViewById(R.id.btn_try_demo));

        assertEquals("https://demo-portal.example/demos/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void requestWithoutTheServersKeyShowsLoadingErrorAndKeepsActionsDisabled() throws Exception {
        startServer(new File("stubs/content"), "another-key");

        RootActivity home = startHome();
        waitFor(() -> latestDialog() != null);

        assertEquals(app.getString(R.string.error_while_loading), message(latestDialog()));
        assertNoActionEnabled(home);
        // An empty key means nothing from the rejected response was stored.
        assertEquals("", new LocalFileDbController(app).getCurrentWikitudeKey());
    }

    @Test
    public void unknownWorkplaceTargetShowsItsDownloadErrorAndDisablesActions() throws Exception {
        // The storage service names the first target folder: one without a page.
        startServer(content(initial -> { }), "local-dev-key");
        // contentDir is the edited copy just served, so this folder, which has no page, appears in
        // what the storage service lists.
        new File(contentDir, "targets/a-missing-page").mkdirs();

        RootActivity home = startHome();
        waitFor(() -> latestDialog() != null);

        // The error names the target's page path, which the server cannot serve.
        assertTrue(message(latestDialog()).endsWith("/wonderpages/a-missing-page"));
        assertNoActionEnabled(home);
        // The engine download itself went through and reported its progress.
        assertEquals("100%", text(home, R.id.view_progress_percent));
    }

    @Test
    public void offlineStartUsesCachedContentAndTriggerResponseOfLastTarget() throws Exception {
        downloadOnceThenStopServer();
        setOnline(false);

        RootActivity home = startHome();
        waitFor(() -> enabled(home, R.id.btn_place_object));

        assertTrue(enabled(home, R.id.btn_start_to_scan));
        // Demo stays disabled offline, while the cached content still enables scanning and placing
        // objects.
        assertFalse(enabled(home, R.id.btn_try_demo));
    }

    @Test
    public void unreachableServerStartsFromDownloadedContentAndCachedTriggerResponse() throws Exception {
        // setOnline is not called, so the device still reports a network while nothing listens on
        // the port.
        downloadOnceThenStopServer();

        // Online, but every request fails (after the downloader's retries).
        RootActivity home = startHome();
        // While loading, the screen keeps the orientation it is in.
        waitFor(() -> home.findViewById(R.id.progress_bar_holder).getVisibility() == View.VISIBLE);
        // Orientation is locked only while the progress holder is showing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, home.getRequestedOrientation());
        waitFor(() -> enabled(home, R.id.btn_place_object));

        assertTrue(enabled(home, R.id.btn_start_to_scan) && enabled(home, R.id.btn_try_demo));
        // Written this way so that a failure prints the unexpected dialog's message rather than
        // only reporting that a dialog exists.
        assertNull(latestDialog() == null ? null : message(latestDialog()));
    }

    @Test
    public void offlineStartWithNothingCachedShowsErrorAndKeepsActionsDisabled() throws Exception {
        setOnline(false);

        RootActivity home = startHome();
        // The library's error, then the missing cached trigger response.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);

        // Of the two dialogs, the first is the library's error.
        assertEquals(app.getString(R.string.error_no_files), message(ShadowDialog.getShownDialogs().get(0)));
        assertNoActionEnabled(home);
    }

    @Test
    public void regainingAndLosingConnectionWhileHomeIsShownReportsTheNewState() throws Exception {
        setOnline(false);
        RootActivity home = startHome();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);

        startServer(new File("stubs/content"), "local-dev-key");
        setOnline(true);
        // Robolectric does not broadcast a connectivity change on its own, so the test sends the
        // broadcast the system would send.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The whole start-up chain runs: the workplace target's trigger response ends the loading.
        waitFor(() -> enabled(home, R.id.btn_place_object));
        assertTrue(enabled(home, R.id.btn_start_to_scan) && enabled(home, R.id.btn_try_demo));
        // The progress holder is hidden again once loading ends.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_holder).getVisibility());

        // Offline with the content now on the device: ready to scan, no error.
        setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the offline broadcast time to be handled; a third dialog would mean the offline
        // state was reported as an error.
        idle(500);
        assertTrue(enabled(home, R.id.btn_start_to_scan));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void missingPermissionIsRequestedOnceAndADenialOffersToAskAgain() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With a rationale to show, a denial is not treated as permanent, so the app offers to ask
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        started.add(controller);
        RootActivity home = controller.get();
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The start-up request names exactly the app's initial permission set, in that order.
        assertArrayEquals(PermissionUtil.INITIAL_PERMISSIONS, request.requestedPermissions);
        // The closing prompt resumes Home: no second request.
        controller.pause().resume();
        // Same request object: resuming did not trigger a new permission request.
        assertSame(request, shadowOf(home).getLastRequestedPermission());

        // -1 is PackageManager.PERMISSION_DENIED, the user's answer to the request.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.missing_permissions_error_message_an), message(dialog));
        controller.pause().resume();
        // Resuming while the dialog is open does not request again either.
        assertSame(request, shadowOf(home).getLastRequestedPermission());

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button asks again, so a new request object replaces the old one.
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());
        // Still denied, so all three actions stay disabled.
        assertNoActionEnabled(home);
    }

    @Test
    public void permanentDenialOffersTheAppSettingsAndEndsTheApp() {
        // No rationale is set for this permission, so the denial below reads as permanent.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RootActivity home = startHome();
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();

        // Denied with no rationale to show: permanently.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.missing_permissions_error_settings_message_an), message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // After sending the user to the settings, the activity finishes itself.
        assertTrue(home.isFinishing());
    }

    /** A first start that downloads everything, closed again, and the server gone. */
    private void downloadOnceThenStopServer() throws Exception {
        startServer(new File("stubs/content"), "local-dev-key");
        RootActivity first = startHome();
        // Place object comes with the trigger response, Scan with the end of the initial download:
        // both must be done before the server goes.
        waitFor(() -> enabled(first, R.id.btn_place_object) && enabled(first, R.id.btn_start_to_scan));
        // Removed from started so tearDown does not close it a second time; it is closed before
        // the server goes.
        started.remove(0).pause().stop().destroy();
        stopServer();
    }

    private File contentDir;

    private void startServer(File content, String key) throws Exception {
        // Kept so a test can add folders to the served content after the server has started.
        contentDir = content;
        // Waits while another run still holds the port.
        for (int i = 0; server == null; i++) {
            try {
                server = ContentServer.start(8765, key, content);
            } catch (BindException e) {
                // After 100 waits of 300 ms, about 30 s, the bind error is passed on.
                if (i == 100) throw e;
                Thread.sleep(300);
            }
        }
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A copy of the shipped content with its initial.json edited. */
    private File content(Consumer<JsonObject> edit) throws Exception {
        File dir = temp.newFolder("content");
        FileUtils.copyDirectory(new File("stubs/content"), dir);
        File initialFile = new File(dir, "initial.json");
        // initial.json is read as UTF-8 and must hold a JSON object at its top level.
        JsonObject initial = JsonParser.parseString(new String(Files.readAllBytes(initialFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(initial);
        // Written back compactly over the copy, so the server serves the edited file.
        Files.write(initialFile.toPath(), initial.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private RootActivity startHome() {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline leaves no network at all; online adds one connected Wi-Fi network with id 1.
        shadowOf(connectivity).clearAllNetworks();
        if (online) {
            shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 100 ms, about 20 s in all; the condition is checked before each
        // wait, so one that already holds returns at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        // Checked once more so that a timeout fails with this message instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle(long millis) throws InterruptedException {
        // The sleep lets the download threads make progress; idle then runs what they posted to
        // the main looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run what the click posts (dialog buttons, ButterKnife's re-enabling). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view that shows an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean enabled(RootActivity home, int button) {
        return home.findViewById(button).isEnabled();
    }

    private static String text(RootActivity home, int view) {
        return ((TextView) home.findViewById(view)).getText().toString();
    }

    private static void assertNoActionEnabled(RootActivity home) {
        // Fails if even one of the three actions is enabled.
        assertFalse(enabled(home, R.id.btn_start_to_scan) || enabled(home, R.id.btn_try_demo)
                || enabled(home, R.id.btn_place_object));
    }
}
