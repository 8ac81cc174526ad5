/*
 * Checks that, with analytics enabled, opening Root and switching from Home to Contact logs Home's
 * screen view and its pause event. It then checks that, after analytics is disabled, switching
 * back to Home puts nothing at all into the analytics log. Each half clears the Robolectric log
 * first, so only that half's output is compared.
 */
package at.sydevia.konicaminolta.domain.analytics;

import static at.sydevia.konicaminolta.presentation.screens.legal.LegalFragmentTest.analyticsLog;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.pick;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * Resets the static state an earlier test left behind, so Home starts as it would in a new
     * process.
     */
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    @Test
    public void screenViewsAndEventsReachAnalyticsOnlyWithConsent() {
        AnalyticsTracker tracker = App.get().getAnalyticsTracker();
        tracker.enableAnalytics(); // consent given, as App applies it at start
        ShadowLog.clear();
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_contact);
        String log = analyticsLog();
        assertTrue(log, log.contains("screen HomeFragment (" + HomeFragment.class.getName() + ")"));
        assertTrue(log, log.contains("event screen_paused Bundle[{screen=HomeFragment}]"));

        tracker.disableAnalytics();
        ShadowLog.clear();
        pick(activity, R.id.menu_home);
        // An exact empty string, not a missing line, so that neither screen views nor events got
        // through.
        assertEquals("", analyticsLog());
    }
}
