/*
 * Robolectric test of the content language chosen on first start. It reaches the language screen
 * through the splash, with legal consent already set, and then taps skip on the tutorial. Each
 * activity is built from the intent the one before it started, as in the app. Each choice is
 * stored both in the app's PrefManager and in the library's SharedPreferencesUtils, and
 * assertStored checks that both hold the same code. OK then opens the root screen with flags that
 * clear the task.
 */
package at.sydevia.konicaminolta.presentation.screens.intro_language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialActivity;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

/** The content language chosen on first start, stored for the app and the library. */
@RunWith(RobolectricTestRunner.class)
public class IntroLanguageActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();

    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
    /**
     * This reads the library's own store, so it shows what the activity wrote for the library,
     * separately from PrefManager.
     */
    private final SharedPreferencesUtils libraryPrefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());

    @Test
    public void englishIsPreselectedDeutschIsStoredAndOkOpensRootAsTheOnlyScreen() {
        IntroLanguageActivity language = openAfterTutorial();
        assertTrue(((RadioButton) language.findViewById(R.id.radio_english)).isChecked());
        // English is already stored when the screen opens, before any tap, not only shown as
        // checked.
        assertStored("en");

        // Tapping the radio stores the choice right away, before OK is pressed.
        tap(language, R.id.radio_deutsch);
        assertStored("de");

        tap(language, R.id.btn_okay);
        Intent root = shadowOf(language).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK with CLEAR_TASK clears the old task, so root
        // becomes the only screen, as the test name requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, root.getFlags());
        assertTrue(language.isFinishing());
    }

    private IntroLanguageActivity openAfterTutorial() {
        // With legal consent already stored, the splash in this test starts the tutorial instead
        // of the legal screen.
        prefs.setLegalConfirmed(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Skip on the tutorial starts the language screen, whose intent is read below.
        tap(tutorial, R.id.btn_skip);
        return Robolectric.buildActivity(IntroLanguageActivity.class,
                shadowOf(tutorial).getNextStartedActivity()).setup().get();
    }

    private void assertStored(String language) {
        assertEquals(language, prefs.getModelLanguage());
        assertEquals(language, libraryPrefs.retrieveSelectedLanguage());
    }

    /** A tap, then the main looper runs (ButterKnife's click debounce re-arms there). */
    private static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
