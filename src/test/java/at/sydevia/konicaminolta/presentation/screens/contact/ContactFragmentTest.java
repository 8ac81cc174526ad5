/*
 * Drives the contact form inside RootActivity. fill types the three fields, and send taps Send and
 * returns the message of an alert that is showing, or null when none is. The tests cover a sent
 * mail and the thank-you path back to Home, the alert that lists empty fields, the error shown
 * when no app can take the mail intent, and the form's text, focus and sent state surviving
 * activity recreation.
 */
package at.sydevia.konicaminolta.presentation.screens.contact;

import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.pick;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.shown;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    private static void fill(Activity activity, String name, String email, String request) {
        ((EditText) activity.findViewById(R.id.contact_name)).setText(name);
        ((EditText) activity.findViewById(R.id.contact_email)).setText(email);
        ((EditText) activity.findViewById(R.id.contact_request)).setText(request);
    }

    private static String send(Activity activity) {
        activity.findViewById(R.id.contact_send).performClick();
        // Runs what the click posted to the main looper, so an alert it opens exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // An earlier alert that has since been dismissed counts as no alert, so only one that is
        // showing now is reported.
        return alert == null || !alert.isShowing() ? null
                : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void filledFormSendsAMailAndThankYouLeadsHome() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_contact);
        fill(activity, "Ann", "ann@example.org", "Call me");
        // No alert: a fully filled form goes straight to the mail intent.
        assertNull(send(activity));

        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@contact-desk.example", mail.getData().getSchemeSpecificPart());
        assertEquals("AR Print (Android 1.0.8): contact request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Name: Ann\nEmail: ann@example.org\n\nCall me", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Even a cancelled result switches the screen to its sent state, so the sent screen does
        // not depend on whether the mail app really sent anything.
        shadowOf(activity).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_sent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contact_form).getVisibility());

        activity.findViewById(R.id.btn_thank_you).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void emptyFieldsAreListedInTheAlertAndNothingIsSent() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_contact);
        // With all three fields empty the alert is one sentence; with some filled, it lists only
        // the empty ones as bullets, as the next assertion shows.
        assertEquals("Name, email and request are empty.", send(activity));
        fill(activity, "", "ann@example.org", "");
        assertEquals("Please fill in:\n• Name\n• Your request", send(activity));
        // Neither failed attempt started any activity, so nothing reached a mail app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAMailAppTheConfigurationErrorIsShown() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_contact);
        // checkActivities makes Robolectric resolve each started intent against installed apps;
        // none takes the mail, so starting it fails and the form shows the configuration error.
        shadowOf(activity.getApplication()).checkActivities(true);
        fill(activity, "Ann", "ann@example.org", "Call me");
        assertEquals(activity.getString(R.string.contact_error_email_configuration), send(activity));
    }

    @Test
    public void formSentStateAndFocusSurviveRecreation() {
        ActivityController<RootActivity> root = startRoot();
        pick(root.get(), R.id.menu_contact);
        fill(root.get(), "Ann", "ann@example.org", "Call me");
        // The user taps the email field (Robolectric's activity keeps its focus in its shadow).
        View email = root.get().findViewById(R.id.contact_email);
        email.requestFocus();
        shadowOf(root.get()).setCurrentFocus(email);
        // Recreation saves and restores the activity's state, as when the device is rotated.
        root.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RootActivity activity = root.get();
        assertEquals("ann@example.org", ((EditText) activity.findViewById(R.id.contact_email)).getText().toString());
        assertEquals("Call me", ((EditText) activity.findViewById(R.id.contact_request)).getText().toString());
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // Focus restored to the email field brings the soft keyboard back up.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        send(activity);
        // RESULT_OK this time; the second recreation then checks that the sent state, and not only
        // the typed text, is restored.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        root.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.get().findViewById(R.id.content_sent).getVisibility());
        assertEquals(View.GONE, root.get().findViewById(R.id.contact_form).getVisibility());
    }
}
