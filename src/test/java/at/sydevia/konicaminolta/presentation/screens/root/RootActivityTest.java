/*
 * Tests RootActivity's navigation drawer and Home screen under Robolectric, and provides static
 * helpers that other screen tests reuse. startRoot skips the first-run steps, pick and tap choose
 * drawer entries, and shown reads the fragment in the container. startWithServer readies the
 * content server, permissions and free space, while next, settle and await advance the main
 * looper. The download test calls startWithServer before startRoot, so Home finds permissions and
 * storage from its start. Nearly every helper idles the main looper after acting, so posted work
 * and fragment transactions have run before the caller asserts.
 */
package at.sydevia.konicaminolta.presentation.screens.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.contact.ContactFragment;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.imprint.ImprintFragment;
import at.sydevia.konicaminolta.presentation.screens.model_selection.ModelSelectionFragment;
import at.sydevia.konicaminolta.presentation.screens.scan.ScanActivity;
import at.sydevia.konicaminolta.presentation.screens.settings.SettingsFragment;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialFragment;
import stubs.contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    /** The app's start once legal terms and tutorial are done: the splash routes to RootActivity. */
    public static ActivityController<RootActivity> startRoot() {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Marking the legal terms and tutorial as done before the activity is built keeps the
        // first-run steps out of the way.
        prefs.setLegalConfirmed(true);
        prefs.setTutorialShown(true);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle then runs what Home posted on the way.
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Without its permissions Home asks for them: the system's request is no screen of the app.
        Intent request = shadowOf(root.get()).peekNextStartedActivity();
        // peek leaves the intent queued, so any other started activity stays for the caller; only
        // a permission request is taken off.
        if (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            shadowOf(root.get()).getNextStartedActivity();
        }
        return root;
    }

    public static void pick(RootActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's selection handler directly, as if the drawer had reported the item.
        // The idle then lets the resulting fragment transaction commit.
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer's entry as a user does: the drawer checks it when the pick says so. */
    private static void tap(RootActivity activity, int itemId) {
        // The NavigationView's first child is the RecyclerView holding the menu rows. Only rows
        // currently bound as its children are searched, and if none carries the id, nothing is
        // clicked.
        RecyclerView list = (RecyclerView) ((NavigationView) activity.findViewById(R.id.nav_view)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View entry = list.getChildAt(i);
            if (entry instanceof NavigationMenuItemView && ((NavigationMenuItemView) entry).getItemData().getItemId() == itemId) {
                entry.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(RootActivity activity) {
        // Returns null when no fragment has been added to the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the content server stand-in; gives Home the permissions and free space it needs. */
    public static ContentServer startWithServer() throws Exception {
        // Registers the data directory with 1,000,000 blocks, of which 500,000 are free and
        // 500,000 available, so a free-space check on internal storage sees half the volume free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Other runs on this machine may hold the port for a while: wait for it.
        for (int i = 0; ; i++) {
            try {
                // A failed bind on the fixed port 8765 is retried every 500 ms. The 601st
                // consecutive failure, when i reaches 600, is rethrown after about 300 seconds of
                // sleeping.
                return ContentServer.start(8765, "local-dev-key", new File("stubs/content"));
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Lets the drawer's slide run: time passes, then a draw pass moves it on. */
    static void settle(RootActivity activity) {
        // One second of looper time runs the drawer's scheduled callbacks before the frame is
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its own size. Bitmap.createBitmap rejects
        // a zero width or height, so the window must already be laid out when this is called.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the given one started, as Android would, once its delays have run. */
    public static Activity next(Activity from) throws Exception {
        // Two seconds of looper time let delayed starts fire. The activity passed in must have
        // started something by then; otherwise intent is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The new activity is built with the same intent, so its action and extras reach it as
        // they would on a device.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times, 100 ms apart, idling the main looper after each sleep so results
        // posted to it are delivered. This gives the condition about 15 seconds to hold.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void scanAndPlaceObjectOpenOnceHomeHasDownloadedTheContent() throws Exception {
        // The server, permissions and free space are set up before the activity is built, so Home
        // can download the content once it starts.
        ContentServer server = startWithServer();
        ActivityController<RootActivity> root = startRoot();
        RootActivity activity = root.get();
        try {
            // Both Home buttons turning enabled marks the download as finished.
            await(() -> activity.findViewById(R.id.btn_place_object).isEnabled()
                    && activity.findViewById(R.id.btn_start_to_scan).isEnabled());
            pick(activity, R.id.menu_scan);
            // The scan start is polled for rather than read at once, because it may arrive after
            // pick's idle has returned.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent scan = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

            pick(activity, R.id.menu_place_object);
            // Place Object is shown as a fragment inside the root screen, not as a new activity,
            // and sets its own title.
            assertTrue(shown(activity) instanceof ModelSelectionFragment);
            assertEquals(activity.getString(R.string.model_selection_screen_title), activity.getTitle().toString());
        } finally {
            // The server is stopped even when an assertion fails, so port 8765 is free for the
            // next run.
            server.stop();
            root.pause(); // Home stops listening to the network, as when the app leaves
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndSetsCheckedItemAndTitle() {
        RootActivity activity = startRoot().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Each row holds the drawer item, the expected fragment class and the expected title. The
        // Imprint entry is titled with the Legal string, and Home comes last so the return to the
        // start screen is checked too.
        Object[][] items = {
                {R.id.menu_contact, ContactFragment.class, R.string.menu_contact},
                {R.id.menu_tutorial, TutorialFragment.class, R.string.menu_tutorial},
                {R.id.menu_imprint, ImprintFragment.class, R.string.menu_legal},
                {R.id.menu_settings, SettingsFragment.class, R.string.menu_settings},
                {R.id.menu_home, HomeFragment.class, R.string.menu_home}};
        for (Object[] item : items) {
            pick(activity, (Integer) item[0]);
            assertEquals(item[1], shown(activity).getClass());
            // The cast unboxes the id so both arguments are ints and the numeric assertEquals
            // overload is chosen.
            assertEquals((int) (Integer) item[0], nav.getCheckedItem().getItemId());
            assertEquals(activity.getString((Integer) item[2]), activity.getTitle().toString());
        }
    }

    @Test
    public void withoutContentScanAndPlaceObjectDoNothing() {
        RootActivity activity = startRoot().get(); // no permissions: Home downloads nothing
        // tap clicks the drawer's row views as a user would. With no content, neither entry may
        // start anything, change the shown screen or move the checked item off Home.
        tap(activity, R.id.menu_scan);
        tap(activity, R.id.menu_place_object);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(R.id.menu_home, ((NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
    }

    @Test
    public void scanWithoutLoadedFilesShowsTheMessageAndKeepsTheDrawerOpen() {
        RootActivity activity = startRoot().get();
        // Scan is marked available by hand, without any downloaded files, to reach the error path.
        activity.menuAvailabilityHolder.setScanMenuAvailable(true);
        DrawerLayout drawer = activity.findViewById(R.id.view_drawer);
        // The drawer is opened without animation, so it is open at once and needs no settle.
        drawer.openDrawer(GravityCompat.START, false);
        pick(activity, R.id.menu_scan);
        assertEquals(activity.getString(R.string.error_no_files), ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        RootActivity activity = startRoot().get();
        DrawerLayout drawer = activity.findViewById(R.id.view_drawer);
        shadowOf(activity).clickMenuItem(android.R.id.home); // the toolbar's menu button
        // settle runs the opening slide to its end; DrawerLayout reports isDrawerOpen only once
        // the drawer is fully open.
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer, and the activity must not finish.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer already closed, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
