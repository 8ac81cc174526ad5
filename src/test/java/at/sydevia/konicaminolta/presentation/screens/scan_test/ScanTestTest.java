/*
 * Runs the scan-test screen under Robolectric against a local content server on port 8765, with a
 * shadowed back camera and Play services reported as available. Each test starts the screen and
 * calls previewStarted, which fakes the preview surface so the app opens its camera. It then calls
 * scan, which hands that camera one synthesized NV21 frame holding a QR code. waitFor sleeps in
 * real time and advances the main looper until the background download has had its effect. Setup
 * grants permissions and registers camera 0 before any activity is built. Teardown idles the
 * looper before stopping the server.
 */
package at.sydevia.konicaminolta.presentation.screens.scan_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.scan.ScanActivity;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import stubs.contentserver.ContentServer;

/** Test a draft page with a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScanTestTest.DeviceCamera.class, ScanTestTest.PlayServicesInstalled.class},
        instrumentedPackages = "com.google.android.gms.common")
public class ScanTestTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();

    // scan encodes this text into the frame; its host and port are those of the ContentServer
    // started in setup, so the download is served locally.
    private static final String TEST_PAGE = "http://127.0.0.1:8765/testwonderpages/draft-page";

    /** Robolectric's camera; keeps the one the app opens, so the test can hand it preview frames. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Overwritten on every Camera.open, so previewStarted always returns the camera opened
         * most recently, including the one reopened after a pause and resume.
         */
        static Camera opened;

        /**
         * Delegates to ShadowCamera's own open and keeps the result, so the app and the test hold
         * the same Camera.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            return opened = ShadowCamera.open(cameraId);
        }
    }

    /** The device has Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesInstalled {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private ContentServer server;

    // The server serves the stubs/content directory. Permissions are granted on the application so
    // runtime checks pass. Camera id 0 is registered as back-facing before any test builds a
    // screen.
    @Before
    public void startServerWithCamera() throws Exception {
        server = ContentServer.start(8765, "local-dev-key", new File("stubs/content"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Also runs the buttons' posted re-enable: ButterKnife's click debounce is one flag for all views. */
    @After
    public void stopServer() {
        idle();
        server.stop();
    }

    @Test
    public void testADraftPageFromSettings() throws Exception {
        // Both flags set means the splash routes straight to the root screen (see
        // SplashActivityTest), skipping legal and tutorial.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setLegalConfirmed(true);
        prefs.setTutorialShown(true);
        Activity root = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        View placeObject = root.findViewById(R.id.btn_place_object);
        waitFor(placeObject::isEnabled);
        ((NavigationView) root.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        idle();
        root.findViewById(R.id.test_content_button).performClick();
        Activity screen = next(root);
        Camera camera = previewStarted(screen);
        assertTrue(shadowOf(camera).isPreviewing());

        scan(camera, TEST_PAGE);
        // Checked right after the scan with no idling, so the progress holder is shown
        // synchronously by the decode.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_bar_holder).getVisibility());
        // Polls for up to 200 rounds of 100 ms until the download ends and the next screen is
        // started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(((TextView) screen.findViewById(R.id.view_speed)).getText().toString().endsWith(" kB/s"));
        // The scan-test screen releases its camera before ScanActivity takes over.
        assertTrue(shadowOf(camera).isReleased());
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals("testMode", intent.getStringExtra("scanMode"));
        Activity scan = next(screen);
        assertTrue(scan instanceof ScanActivity);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.exit_test_button).getVisibility());
        idle();
        assertEquals(scan.getString(R.string.scanner_status_testing),
                ((TextView) scan.findViewById(R.id.scan_feedback_text_view)).getText().toString());
        // A share hides Exit test while the screenshot is taken, then brings it back.
        scan.findViewById(R.id.btn_share).performClick();
        // Checked straight after the click, before the screenshot callback has run.
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.exit_test_button).getVisibility());
        ((ScanActivity) scan).onScreenshotTaken(new File(scan.getCacheDir(), "screenshot.jpg"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.exit_test_button).getVisibility());
    }

    @Test
    public void aCodeNamingNoTestPageShowsTheErrorOnceTextThatIsNoUrlIsIgnored() throws Exception {
        ScanTestActivity screen = Robolectric.buildActivity(ScanTestActivity.class).setup().get();
        Camera camera = previewStarted(screen);
        // Plain text with no URL form: the scan is ignored, so no progress and no dialog appear
        // after idling.
        scan(camera, "draft-page");
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar_holder).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A well-formed URL for a page the server lacks; the failed download ends in an error
        // dialog whose message begins with "Network error:" and a newline.
        scan(camera, "http://127.0.0.1:8765/testwonderpages/no-such-page");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().startsWith("Network error:\n"));
        error.dismiss();
        // A frame of zeros carries no code; it comes between two scans of the same URL, as in the
        // pause test, so the second scan reads as the code coming into view again. 320 * 240 * 3 /
        // 2 = 115200 bytes, the NV21 size of a 320 by 240 frame.
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        scan(camera, "http://127.0.0.1:8765/testwonderpages/no-such-page");
        // Dismissing the dialog re-armed scanning: the same URL starts a new download.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_bar_holder).getVisibility());
        waitFor(() -> screen.findViewById(R.id.progress_bar_holder).getVisibility() == View.GONE);
        // The second failure shows no new dialog: one dialog in total across both attempts.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDownloadCutShortByAPauseCanBeScannedAgain() throws Exception {
        ActivityController<ScanTestActivity> controller = Robolectric.buildActivity(ScanTestActivity.class).setup();
        ScanTestActivity screen = controller.get();
        scan(previewStarted(screen), TEST_PAGE);
        // Pausing mid-download cuts it short; the progress holder then goes back to GONE.
        controller.pause();
        waitFor(() -> screen.findViewById(R.id.progress_bar_holder).getVisibility() == View.GONE);

        // Back on the screen, the code comes into view again.
        controller.resume();
        // Resuming reopens the camera; firing surfaceCreated again returns that new instance from
        // DeviceCamera.opened.
        Camera camera = previewStarted(screen);
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        scan(camera, TEST_PAGE);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void progressShowsOnlyValuesBetween10And100() {
        ScanTestActivity screen = Robolectric.buildActivity(ScanTestActivity.class).setup().get();
        TextView percent = screen.findViewById(R.id.view_progress_percent);
        screen.showLoading();
        // Worked values: 10.4 leaves 0% showing, 55.5 rounds to 56%, and 99.6 leaves 56% in place
        // rather than showing 100%.
        screen.showProgress(10.4);
        assertEquals("0%", percent.getText().toString());
        screen.showProgress(55.5);
        assertEquals("56%", percent.getText().toString());
        screen.showProgress(99.6);
        assertEquals("56%", percent.getText().toString());
    }

    /** The system creates the preview's surface; the app's camera starts on it. */
    private static Camera previewStarted(Activity screen) {
        // Idles first so pending main-looper work has run before the preview container's first
        // child is read.
        idle();
        ViewGroup preview = screen.findViewById(R.id.preview);
        // The SurfaceView must be the first child of the preview container. Robolectric's fake
        // holder does not create a surface by itself, so each registered callback is fired here;
        // the app opens its camera inside surfaceCreated.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(preview.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return DeviceCamera.opened;
    }

    /** One preview frame (NV21) showing a QR code of the text. */
    private static void scan(Camera camera, String text) throws Exception {
        // Uses the camera's own preview size, so the frame is as large as the buffers the app
        // decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // QRCodeWriter scales the code to fill the whole width by height matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full luma plane followed by interleaved chroma at a quarter resolution per
        // channel. For 320 by 240 that is 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the picture has no color; the luma bytes are overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major luma: a dark module becomes 0 and a light one 255.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the downloads, letting the main looper's clock run on. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 100 ms of real time so background download threads progress. It also
        // advances the looper clock by 100 ms so their posted results and any delayed tasks run.
        // The limit is 200 rounds, about 20 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
