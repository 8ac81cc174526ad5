/*
 * Robolectric tests of the instant-tracking screen, which places a 3D model in the room through a
 * web page. The page talks to the app through the WHJSBridge object. One test walks the full path
 * from the splash screen against a local ContentServer stub, choosing the edge mode on the root
 * screen. The other tests start the screen directly and act as the page by calling bridge
 * callbacks such as onIndexLoaded and onAugmentationsUnpacked. The checks read the loaded URL, the
 * last evaluated JavaScript and view visibility. frames advances the main looper so camera frames
 * and debounced clicks settle.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.domain.ar.WHJSBridge;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import stubs.contentserver.ContentServer;

/** Place a 3D model in the room. */
@RunWith(RobolectricTestRunner.class)
public class PlaceObjectTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Prefs set before an activity starts choose its route: the consent and tutorial flags skip
     * first-start screens, and the stored trigger content and model language shape the page URL.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    /** Runs the buttons' posted re-enable: ButterKnife's click debounce is one flag for all views. */
    @After
    public void idleAfterLastClick() {
        idle();
    }

    @Test
    public void placeTheModelFromHome() throws Exception {
        prefs.setLegalConfirmed(true);
        prefs.setTutorialShown(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        InstantTrackingActivity screen;
        // The stub serves stubs/content on port 8765; it is stopped in finally, so a failing step
        // still shuts it down.
        ContentServer server = ContentServer.start(8765, "local-dev-key", new File("stubs/content"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity root = next(splash);
            View placeObject = root.findViewById(R.id.btn_place_object);
            // The button is polled rather than checked once because it becomes enabled only after
            // work that runs outside the main looper.
            waitFor(placeObject::isEnabled);
            placeObject.performClick();
            idle();
            root.findViewById(R.id.radio_edge).performClick();
            View place = root.findViewById(R.id.btn_place);
            place.performClick();
            // The place button is already disabled right after its click, before the next activity
            // is even read.
            assertFalse(place.isEnabled());
            screen = (InstantTrackingActivity) next(root);
        } finally {
            server.stop();
        }
        String url = shadowOf(page(screen)).getLastLoadedUrl();
        // The model folder is matched with \w+ since its name is not fixed; the query carries
        // mode=edge from the radio chosen on the root screen, and language en.
        assertTrue(url, url.matches("file:///.+/engine/model-viewer/\\w+/index\\.html"
                + "\\?mode=edge&language=en&instant=true&status=online&jsbridge=3"));

        pageReady(screen);
        // After pageReady the title switches from the detecting text to the surface-found text,
        // and the place controls replace the move-device hint.
        assertEquals(screen.getString(R.string.instant_tracking_surface_found), title(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.place_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_move_device).getVisibility());

        screen.findViewById(R.id.btn_place).performClick();
        // Placing shows the model on the page and hides both the place controls and the back
        // button.
        assertEquals("wh_showModel()", shadowOf(page(screen)).getLastEvaluatedJavascript());
        assertEquals(View.GONE, screen.findViewById(R.id.place_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_back).getVisibility());
        // The debounce must pass before reset, or its click would be ignored.
        frames();
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals("wh_hideModel()", shadowOf(page(screen)).getLastEvaluatedJavascript());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_reset).getVisibility());
        frames();
        // Only after the frames does the place container come back, so the return to placing
        // happens on a later frame, not on the reset click.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.place_container).getVisibility());

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageUrlDropsTheContentsQueryAndTakesTheStoredModeAndLanguage() {
        // The stored content's query, target=x, is dropped and the app's own parameters are added;
        // mode=hub appears with no mode set in this test, and language=de comes from the prefs.
        prefs.setLastTriggerContent("file:///engine/index.html?target=x");
        prefs.setModelLanguage("de");
        InstantTrackingActivity screen = start();
        assertEquals("file:///engine/index.html?mode=hub&language=de&instant=true&status=online&jsbridge=3",
                shadowOf(page(screen)).getLastLoadedUrl());
    }

    @Test
    public void untilThePageHasUnpackedPosesShowDetectingAndNothingIsSent() {
        InstantTrackingActivity screen = start();
        bridge(screen).onIndexLoaded();
        frames();
        assertEquals(screen.getString(R.string.instant_tracking_detecting_surface), title(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.place_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_move_device).getVisibility());
        // Null means nothing at all was evaluated on the page before the unpack callback, though
        // frames have passed.
        assertNull(shadowOf(page(screen)).getLastEvaluatedJavascript());
        // The camera's field of view and the projection, dropped until now, follow the unpacking.
        bridge(screen).onAugmentationsUnpacked();
        String script = shadowOf(page(screen)).getLastEvaluatedJavascript();
        // The first call after unpacking is tracking info sent as an array, so data held back
        // until now goes out at once.
        assertTrue(script, script.startsWith("wh_updateTrackingInfo(["));
    }

    @Test
    public void resetOnlyWhileTrackingPlaceOnlyWhileDetecting() {
        InstantTrackingActivity screen = start();
        pageReady(screen);
        // Reset before any placing is refused with a toast, since tracking has not started yet.
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals("Tracker is not available yet", ShadowToast.getTextOfLatestToast());
        frames();
        screen.findViewById(R.id.btn_place).performClick();
        frames();
        ShadowToast.reset();
        // A second place tap while tracking is refused the same way, and reset stays available;
        // the toast is cleared first so the old one can't pass the check.
        screen.findViewById(R.id.btn_place).performClick();
        assertEquals("Tracker is not available yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());
    }

    @Test
    public void openDetailContentHidesReset() {
        InstantTrackingActivity screen = start();
        pageReady(screen);
        screen.findViewById(R.id.btn_place).performClick();
        // The page's detail-content callbacks alone decide the reset button's visibility while a
        // model is placed.
        bridge(screen).onDetailContentOpened();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_reset).getVisibility());
        bridge(screen).onDetailContentClosed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_reset).getVisibility());
    }

    private static InstantTrackingActivity start() {
        // Built without an intent, the screen starts from the stored prefs alone; the idle runs
        // the work it posts during setup.
        InstantTrackingActivity screen = Robolectric.buildActivity(InstantTrackingActivity.class).setup().get();
        idle();
        return screen;
    }

    /** The page reports its index loaded and its model unpacked; the tracker's poses follow. */
    private static void pageReady(InstantTrackingActivity screen) {
        bridge(screen).onIndexLoaded();
        bridge(screen).onAugmentationsUnpacked();
        frames();
    }

    private static WHJSBridge bridge(Activity screen) {
        // This is the object registered on the web view under the name WHBridge, which the page's
        // script calls.
        return (WHJSBridge) shadowOf(page(screen)).getJavascriptInterface("WHBridge");
    }

    private static WebView page(Activity screen) {
        return screen.findViewById(R.id.web_view);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.view_title)).getText().toString();
    }

    /** Lets a few camera frames (one each 33 ms) and the buttons' debounce pass. */
    private static void frames() {
        // 100 ms covers about three frames at 33 ms each, plus the debounce re-arm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 100 ms, about 20 seconds; each round idles the looper so
        // main-thread callbacks from background work can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        // If the condition never held, the test fails here instead of going on with a disabled
        // view.
        assertTrue(condition.getAsBoolean());
    }
}
