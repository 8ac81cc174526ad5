/*
 * Checks the legal screen, a pager holding an EULA page and a privacy page, which is reached from
 * a link on the imprint page. Each test opens the screen with openLegal and finds the one page
 * fragment of a type with page(). It then drives that page's web view or consent switch. The
 * assertions cover the pager position, started intents, the stored analytics preference and the
 * analytics log lines.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import static at.sydevia.konicaminolta.presentation.screens.imprint.ImprintFragmentTest.tapLink;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.pick;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class LegalFragmentTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    /** Drawer Legal, then the imprint's link to the page given. */
    private static ActivityController<RootActivity> openLegal(String page) {
        ActivityController<RootActivity> root = startRoot();
        // The legal screen is reached from the imprint screen's web view, so the imprint entry is
        // picked before its link is tapped.
        pick(root.get(), R.id.menu_imprint);
        WebView imprint = root.get().findViewById(R.id.imprint_web_view);
        tapLink(imprint, "file:///android_asset/en/" + page);
        return root;
    }

    /** The one page of the type, held by the screen or by the legal screen. */
    private static <T extends Fragment> T page(RootActivity activity, Class<T> type) {
        List<Fragment> pages = new ArrayList<>();
        // Searches the activity's fragments and one level of their children, because the pages may
        // sit under the legal screen's child fragment manager; deeper nesting is not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment);
            pages.addAll(fragment.getChildFragmentManager().getFragments());
        }
        pages.removeIf(page -> !type.isInstance(page));
        // Exactly one match is required. A duplicate page left behind after reopening or
        // recreating fails here, with the type's name in the message, and so does a missing page.
        assertEquals(type.getSimpleName() + " pages", 1, pages.size());
        return type.cast(pages.get(0));
    }

    @Test
    public void privacyLinkInTheEulaSwitchesToThePrivacyTab() {
        RootActivity activity = openLegal("eula.html").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        WebView eula = page(activity, EulaFragment.class).getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/en/eula.html", shadowOf(eula).getLastLoadedUrl());
        // Index 0 of the pager is the EULA tab; the privacy link must move it to index 1.
        assertEquals(0, pager.getCurrentItem());
        System.gc(); // the link's listener must outlive a garbage collection
        assertTrue(tapLink(eula, "file:///android_asset/en/privacy.html"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void legalOpenedAgainOrRecreatedHasOnePageEachWhoseLinksWork() {
        ActivityController<RootActivity> root = openLegal("eula.html");
        // The legal screen is opened a second time through the Settings screen's legal button,
        // after the imprint route has already opened it once.
        pick(root.get(), R.id.menu_settings);
        root.get().findViewById(R.id.legal_button).performClick();
        // Idling lets the click's fragment transaction commit before pages are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Iteration 0 checks the screen reopened from Settings, and iteration 1 checks the one
        // rebuilt by the first recreate. Each call to page() also requires exactly one EULA page.
        for (int i = 0; i < 2; i++) {
            WebView eula = page(root.get(), EulaFragment.class).getView().findViewById(R.id.web_view);
            assertTrue(tapLink(eula, "file:///android_asset/en/privacy.html"));
            assertEquals(1, ((ViewPager) root.get().findViewById(R.id.pager)).getCurrentItem());
            root.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mailPhoneAndWebLinksInTheEulaGoToOtherApps() {
        RootActivity activity = openLegal("eula.html").get();
        WebView eula = page(activity, EulaFragment.class).getView().findViewById(R.id.web_view);
        // Each row pairs a link with the intent action its tap must start: a mail link sends, a
        // phone number dials and a web address views.
        String[][] links = {
                {"mailto:legal@example.org?subject=EULA", Intent.ACTION_SEND},
                {"tel:+4312345", Intent.ACTION_DIAL},
                {"https://example.org/privacy", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            assertTrue(tapLink(eula, link[0]));
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // intent its own tap started.
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void privacySwitchStoresConsentAndTurnsTrackingOnAndOff() {
        ActivityController<RootActivity> root = openLegal("privacy.html");
        PrefManager prefs = new PrefManager(root.get().getApplication());
        SwitchCompat consent = page(root.get(), PrivacyFragment.class).getView().findViewById(R.id.analytics_switch);
        // Consent starts off before the user has touched the switch.
        assertFalse(consent.isChecked());

        // Turning the switch on must write the preference at once, with no separate save step.
        consent.setChecked(true);
        assertTrue(prefs.areAnalyticsAllowed());
        // The log is cleared right before the pause and resume, so only that cycle's analytics
        // lines are read.
        ShadowLog.clear();
        root.pause().resume();
        assertTrue(analyticsLog().contains("event screen_paused"));

        consent.setChecked(false);
        assertFalse(prefs.areAnalyticsAllowed());
        ShadowLog.clear();
        root.pause().resume();
        // With consent withdrawn, the same cycle must log nothing under the analytics tag, which
        // analyticsLog reports as the empty string.
        assertEquals("", analyticsLog());
    }

    /**
     * Joins every message logged under the FirebaseAnalytics tag, one per line. With no such
     * messages the result is "", which the revoked-consent check relies on.
     */
    public static String analyticsLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
