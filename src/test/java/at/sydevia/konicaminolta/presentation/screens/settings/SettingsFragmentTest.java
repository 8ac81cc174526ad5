/*
 * Checks the settings screen reached from RootActivity's menu: the version text, the language
 * spinner and where a choice is stored, the reset of downloaded content, and the legal and
 * scan-test buttons. Spinner items are handled by their shown labels through labels and choose.
 * Tests that start the content server stop it in a finally block and pause the root activity there
 * too.
 */
package at.sydevia.konicaminolta.presentation.screens.settings;

import static at.sydevia.konicaminolta.presentation.screens.legal.LegalFragmentTest.analyticsLog;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.await;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.pick;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.shown;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startRoot;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startWithServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.legal.LegalFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.scan_test.ScanTestActivity;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import stubs.contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    /**
     * Collects each adapter item's toString in order, so the asserts compare shown language names
     * rather than codes.
     */
    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) labels.add(spinner.getItemAtPosition(i).toString());
        return labels;
    }

    /**
     * The label must be one of the spinner's items. The idle lets any posted selection handling
     * finish before the caller asserts on stored values.
     */
    private static void choose(Spinner spinner, String label) {
        spinner.setSelection(labels(spinner).indexOf(label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionAndStoresAndTracksTheChosenServerLanguage() throws Exception {
        ContentServer server = startWithServer();
        // Analytics are switched on so the language_set event is logged; ShadowLog is cleared just
        // before the choice, so the log holds only what the choice produces.
        App.get().getAnalyticsTracker().enableAnalytics();
        ActivityController<RootActivity> root = startRoot();
        RootActivity activity = root.get();
        try {
            await(() -> activity.findViewById(R.id.btn_try_demo).isEnabled());
            pick(activity, R.id.menu_settings);
            assertEquals("Version: 1.0.8", ((TextView) activity.findViewById(R.id.view_version_name)).getText().toString());
            assertEquals("Build: 6", ((TextView) activity.findViewById(R.id.view_version_code)).getText().toString());

            Spinner languages = activity.findViewById(R.id.language_spinner);
            // Languages are shown by their own names, and English is preselected.
            assertEquals(Arrays.asList("Deutsch", "English"), labels(languages));
            assertEquals("English", languages.getSelectedItem().toString());
            ShadowLog.clear();
            choose(languages, "Deutsch");
            // One choice writes two places: the library's selected language and the app's model
            // language, both "de".
            assertEquals("de", App.get().getWHAppComponent().getLibSharedPreferences().retrieveSelectedLanguage());
            assertEquals("de", new PrefManager(activity.getApplication()).getModelLanguage());
            assertTrue(analyticsLog().contains("event language_set Bundle[{language=de}]"));
        } finally {
            server.stop();
            root.pause();
        }
    }

    @Test
    public void withoutAStoredChoiceTheDefaultLanguageIsSelectedAndOnlyEnOrDeReachTheModels() {
        SharedPreferencesUtils libPrefs = App.get().getWHAppComponent().getLibSharedPreferences();
        // Only available languages and a default are stored, with no selected language, so the
        // spinner falls back to the default.
        libPrefs.storeAvailableLanguages(new String[]{"fr", "de"});
        libPrefs.storeDefaultLanguage("de");
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_settings);
        Spinner languages = activity.findViewById(R.id.language_spinner);
        // Listed as Deutsch then français, not in the stored fr, de order.
        assertEquals(Arrays.asList("Deutsch", "français"), labels(languages));
        assertEquals("Deutsch", languages.getSelectedItem().toString());

        choose(languages, "français");
        assertEquals("fr", libPrefs.retrieveSelectedLanguage());
        // français is stored as selected, but the model language becomes "en" because only en or
        // de are passed on to the models.
        assertEquals("en", new PrefManager(activity.getApplication()).getModelLanguage());
        // Picking back the language the screen opened with is stored too.
        choose(languages, "Deutsch");
        assertEquals("de", libPrefs.retrieveSelectedLanguage());
    }

    @Test
    public void resetAsksThenDeletesTheDownloadedContentAndReturnsHome() throws Exception {
        ContentServer server = startWithServer();
        ActivityController<RootActivity> root = startRoot();
        RootActivity activity = root.get();
        try {
            // Both buttons enabled means the startup content is downloaded; the server is then
            // stopped before the reset. The second try block only pauses the activity.
            await(() -> activity.findViewById(R.id.btn_place_object).isEnabled()
                    && activity.findViewById(R.id.btn_start_to_scan).isEnabled());
        } finally {
            server.stop();
        }
        try {
            AssetManager content = App.get().getAssetManager();
            LocalFileDbController files = new LocalFileDbController(activity.getApplication());
            // Preconditions that make the reset observable: startup files loaded and at least one
            // local file recorded.
            assertTrue(content.areStartupFilesLoaded());
            assertFalse(files.getLocalFilesUrl().isEmpty());
            pick(activity, R.id.menu_settings);

            activity.findViewById(R.id.reset_button).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.clear_data_alert_message),
                    ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            // Idles once the dialog is shown, before its positive button is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Only the button's own task: Home, shown next, starts downloading again.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // After the reset, the startup flag is cleared, no local file URLs remain, and no
            // augmentations are recorded.
            assertFalse(content.areStartupFilesLoaded());
            assertTrue(files.getLocalFilesUrl().isEmpty());
            assertFalse(files.doWeHaveAugmentations());
            assertEquals(activity.getString(R.string.reset_content_success), ShadowToast.getTextOfLatestToast());
            // Running the rest of the queue completes the navigation back to Home.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof HomeFragment);
        } finally {
            root.pause();
        }
    }

    @Test
    public void legalOpensTheEulaAndTestContentTheScanTestWhenTestingIsAllowed() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_settings);
        activity.findViewById(R.id.legal_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LegalFragment);
        // The legal screen opens on its first pager page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.test_content_button).performClick();
        assertEquals(ScanTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // ALLOWS_TESTING is a static field; opening settings again after clearing it shows the
        // test-content button as GONE.
        ConfigConstants.ALLOWS_TESTING = false;
        pick(activity, R.id.menu_settings);
        assertEquals(View.GONE, activity.findViewById(R.id.test_content_button).getVisibility());
    }
}
