/*
 * Steps the main looper's virtual clock past the splash delay instead of waiting in real time.
 * routeWith stores one pair of flags and builds a new splash. It runs the clock 2 s and returns
 * the class name of the activity that splash started.
 */
package at.sydevia.konicaminolta.presentation.screens.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.InitialLegalActivity;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialActivity;

/** The launcher waits out the splash delay, then routes by the stored legal and tutorial flags. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    @Test
    public void firstStartOpensTheLegalScreenAfterTheSplashDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // At 1500 ms nothing is started yet, and by 1600 ms the legal screen is, so the delay is
        // above 1500 ms and at most 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(InitialLegalActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself as it hands over.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void legalIsCheckedFirstAndRootNeedsBothFlags() {
        // Legal unconfirmed wins even with the tutorial seen. Only both flags true reach the root
        // screen.
        assertEquals(InitialLegalActivity.class.getName(), routeWith(false, true));
        assertEquals(TutorialActivity.class.getName(), routeWith(true, false));
        assertEquals(RootActivity.class.getName(), routeWith(true, true));
    }

    private String routeWith(boolean legalConfirmed, boolean tutorialShown) {
        // Flags are written before the splash is built, so its routing reads them. The 2 s run
        // covers the delay with room to spare.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setLegalConfirmed(legalConfirmed);
        prefs.setTutorialShown(tutorialShown);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
