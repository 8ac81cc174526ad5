/*
 * Robolectric tests of the legal screen shown on first start, reached the way the app reaches it.
 * openFromSplash starts the splash activity and advances the main looper by two seconds. It then
 * builds InitialLegalActivity from the intent the splash started. Accepting must store legal and
 * analytics consent and move on to the tutorial. Declining opens a warning whose positive button
 * returns to the screen and whose negative button finishes it without consent. tap idles the
 * looper after each click so ButterKnife's debounce re-arms, which the decline test needs because
 * it taps decline twice.
 */
package at.sydevia.konicaminolta.presentation.screens.initial_legal;

import static at.sydevia.konicaminolta.presentation.screens.legal.LegalFragmentTest.analyticsLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialActivity;

/** The EULA shown on first start; accept, decline and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class InitialLegalActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    @Test
    public void firstStartShowsTheEulaAndAcceptStoresConsentAndOpensTheTutorial() {
        InitialLegalActivity legal = openFromSplash();
        assertEquals("file:///android_asset/en/eula.html",
                shadowOf((WebView) legal.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Clearing the log first means the analytics check below only sees lines written after the
        // accept tap.
        ShadowLog.clear();
        tap(legal.findViewById(R.id.btn_accept));

        assertTrue(analyticsLog().contains("collection enabled"));
        // Reading the flags through a separate PrefManager instance checks what was stored, not
        // what the activity holds.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLegalConfirmed());
        assertTrue(prefs.areAnalyticsAllowed());
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(legal.isFinishing());
    }

    @Test
    public void declineWarnsContinueClosesTheWarningAndCloseEndsTheApp() {
        InitialLegalActivity legal = openFromSplash();

        AlertDialog warning = decline(legal);
        assertEquals(legal.getString(R.string.legal_warning),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes only the warning, so the legal screen stays open and the user
        // can still accept.
        tap(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(warning.isShowing());
        assertFalse(legal.isFinishing());

        // The first warning is closed by now, so decline opens a new dialog; its negative button
        // is the one that ends the screen.
        tap(decline(legal).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(legal.isFinishing());
        // The decline path never set the legal flag, unlike the accept path in the first test.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isLegalConfirmed());
    }

    @Test
    public void tappingTheDescriptionShowsThePrivacyPageInAppUntilClosed() {
        InitialLegalActivity legal = openFromSplash();

        tap(legal.findViewById(R.id.view_description));

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/en/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.privacy_intro_web_view)).getLastLoadedUrl());
        tap(privacy.findViewById(R.id.intro_privacy_close_button));
        assertFalse(privacy.isShowing());
        // Null shows that the privacy page opened in a dialog on this screen and no activity was
        // started for it.
        assertNull(shadowOf(legal).getNextStartedActivity());
    }

    private InitialLegalActivity openFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next screen is read only after two seconds of looper time have run, so its
        // delayed start has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the splash's own intent gives the legal screen whatever that intent
        // carries in the app.
        return Robolectric.buildActivity(InitialLegalActivity.class, next).setup().get();
    }

    /** A tap, then the main looper runs (ButterKnife's click debounce re-arms there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog decline(InitialLegalActivity legal) {
        tap(legal.findViewById(R.id.btn_decline));
        // After the decline tap the latest dialog is the warning; the cast relies on it being an
        // AlertDialog.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        return warning;
    }
}
