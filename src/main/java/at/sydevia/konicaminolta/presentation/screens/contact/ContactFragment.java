/*
 * Contact form screen that checks three text fields and hands a prefilled message to an external
 * mail app. When that app returns, the form is swapped for a thank-you panel. ButterKnife wires
 * the views and handlers. prepareViews restores saved field text and focus, onResume picks the
 * visible panel from isMailSent, and onSaveInstanceState writes the same keys back. A text watcher
 * on the request field keeps the form scrolled to the bottom while the user types.
 */
package at.sydevia.konicaminolta.presentation.screens.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.util.DialogUtil;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.List;

import rocks.innovation.wharprintlib.util.Log;

public class ContactFragment extends BaseFragment {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SEND_EMAIL_INTENT = 1;
    /**
     * Bundle keys shared by onSaveInstanceState and tryToRestoreSavedInstanceState; renaming only
     * one side breaks restoring.
     */
    private static final String MAIL_SENT = "mailSent";
    private static final String NAME_TEXT = "nameText";
    private static final String EMAIL_TEXT = "emailText";
    private static final String REQUEST_TEXT = "requestText";
    private static final String FOCUS_VIEW_ID = "focusViewId";

    @BindView(R.id.content_sent) ViewGroup contentSentContainer;
    @BindView(R.id.contact_name) EditText nameInputView;
    @BindView(R.id.contact_email) EditText emailInputView;
    @BindView(R.id.contact_request) EditText requestInputView;
    @BindView(R.id.contact_form) ScrollView formScrollView;
    @BindView(R.id.contact_description_text_view) AppCompatTextView descriptionView;
    @BindView(R.id.root_view) View rootView;

    /**
     * Snapshot of the request text taken just before each edit and compared after it, so scrolling
     * happens only on a real content change.
     */
    private String previousRequestText;

    /**
     * Set once the mail app has returned. It decides which panel onResume shows and is carried
     * across recreation.
     */
    private boolean isMailSent = false;
    /**
     * The field that had focus when state was saved; restoreFocus reopens the keyboard on it.
     */
    private EditText focusedView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected String getScreenTag() {
        return ContactFragment.class.getSimpleName();
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        setDescriptionView();
        // Setting restored text fires the request field's watcher, so the form may scroll to the
        // bottom during restore.
        tryToRestoreSavedInstanceState(savedInstanceState);
    }

    @OnTextChanged(value = R.id.contact_request, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousRequestText = requestInputView.getText().toString();
    }

    @OnTextChanged(value = R.id.contact_request, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void requestChanged(Editable s) {
        // keep the bottom of the form visible while the request text grows
        if (!s.toString().equals(previousRequestText)) {
            // ScrollView clamps the target to its scroll range, so asking for the child's full
            // height lands at the bottom. For example, a 1200 px child in an 800 px view requests
            // 1199 and is clamped to 400.
            formScrollView.scrollTo(formScrollView.getWidth() - 1, formScrollView.getChildAt(0).getHeight() - 1);
        }
    }

    @OnClick(R.id.contact_send)
    void onSendContactClick() {
        sendEmail();
    }

    @OnClick(R.id.btn_thank_you)
    void onThankYouBtnClick() {
        // This depends on the host being RootActivity; in any other host the button does nothing.
        ScreenNavigator.ContactNavigator.toHomeScreen(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Panel visibility is reapplied on every resume, which covers both a restored isMailSent
        // and the update made in onActivityResult.
        if (isMailSent) {
            contentSentContainer.setVisibility(View.VISIBLE);
            formScrollView.setVisibility(View.GONE);
        } else {
            contentSentContainer.setVisibility(View.GONE);
            formScrollView.setVisibility(View.VISIBLE);
        }
        restoreFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return carrying this request code shows the thank-you panel. If the bound views have
        // already been cleared, setVisibility throws before isMailSent is set, so the flag stays
        // false and the form shows again.
        if (requestCode == SEND_EMAIL_INTENT) {
            try {
                contentSentContainer.setVisibility(View.VISIBLE);
                formScrollView.setVisibility(View.GONE);
                isMailSent = true;
            } catch (NullPointerException e) {
                Log.e(getScreenTag(), "Activity may already be disposed");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Field text is saved explicitly along with the flag. The focus id is added only when some
        // view in the activity holds focus.
        outState.putBoolean(MAIL_SENT, isMailSent);
        outState.putString(NAME_TEXT, nameInputView.getText().toString());
        outState.putString(EMAIL_TEXT, emailInputView.getText().toString());
        outState.putString(REQUEST_TEXT, requestInputView.getText().toString());

        FragmentActivity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            outState.putInt(FOCUS_VIEW_ID, activity.getCurrentFocus().getId());
        }
    }

    /**
     * Builds the alert text from the labels of the empty fields. When all three are empty, a
     * dedicated string is used. Otherwise the labels are joined with a newline and a bullet. For
     * example, an empty name and an empty request give the name label, a newline, a bullet, a
     * space and the request label, and that text goes into the fill-fields template.
     */
    private String emptyFieldsMessage(String name, String email, String request) {
        List<String> emptyFieldList = new ArrayList<>();
        if (name.isEmpty()) {
            emptyFieldList.add(getResources().getString(R.string.contact_name_label));
        }

        if (email.isEmpty()) {
            emptyFieldList.add(getResources().getString(R.string.contact_email_label));
        }

        if (request.isEmpty()) {
            emptyFieldList.add(getResources().getString(R.string.contact_request_label));
        }

        if (emptyFieldList.size() ==3) {
            return getResources().getString(R.string.contact_error_reason_all_fields);
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i=0; i < emptyFieldList.size(); i++) {
            stringBuilder.append(emptyFieldList.get(i));
            // The separator is placed only between items, so a single empty field yields just its
            // label.
            if (i != emptyFieldList.size() - 1) {
                stringBuilder.append("\n").append("\u2022").append(" ");
            }
        }

        return String.format(getResources().getString(R.string.contact_error_reason_fill_fields_FIELDSSTRINGS_an), stringBuilder.toString());
    }

    private void setDescriptionView() {
        String appName = getString(R.string.app_name);
        // The app name is inserted into the description's format string.
        descriptionView.setText(getString(R.string.contact_description_APPNAME, appName));
    }

    private void tryToRestoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isMailSent = savedInstanceState.getBoolean(MAIL_SENT);
            nameInputView.setText(savedInstanceState.getString(NAME_TEXT));
            emailInputView.setText(savedInstanceState.getString(EMAIL_TEXT));
            requestInputView.setText(savedInstanceState.getString(REQUEST_TEXT));

            // When a view is found for the saved id, it is kept for restoreFocus, which runs later
            // in onResume.
            int viewId = savedInstanceState.getInt(FOCUS_VIEW_ID);
            if (viewId != View.NO_ID) {
                focusedView = rootView.findViewById(viewId);
            }
        }
    }

    private void restoreFocus() {

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The keyboard is requested only while the form is visible, so it does not open over the
        // thank-you panel.
        if (focusedView != null && formScrollView.getVisibility() == View.VISIBLE) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void sendEmail() {
        String name = nameInputView.getText().toString();
        String email = emailInputView.getText().toString();
        String request = requestInputView.getText().toString();

        boolean nameIsEmpty = name.isEmpty();
        boolean emailIsEmpty = email.isEmpty();
        boolean requestIsEmpty = request.isEmpty();

        // Returns early when the fragment is detached, before either dialog needs the activity as
        // its context.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) return;

        // Any empty field blocks sending and lists the missing fields in an alert whose only
        // button dismisses it. The font is applied after show, once the dialog's views exist.
        if (nameIsEmpty || emailIsEmpty || requestIsEmpty) {
            AlertDialog alert = new AlertDialog.Builder(activity, R.style.DialogueTheme)
                    .setTitle(getString(R.string.contact_error_alert_title))
                    .setMessage(emptyFieldsMessage(name, email, request))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                    .show();
            DialogUtil.setAlertDialogFont(activity, alert, R.font.app_font);
        } else {
            try {
                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@contact-desk.example", null));

                // getPackageInfo, getString on a labelRes of 0 when the label is not a resource,
                // and startActivityForResult with no mail app can each throw. The catch below
                // turns every such failure into the email configuration error dialog.
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                String appName = getResources().getString(stringId);

                // The subject carries the app name and versionName; the body template receives
                // name, email and request in that order.
                String emailSubject = String.format(getString(R.string.contact_subject_an), appName, pInfo.versionName);
                String emailText = String.format(getString(R.string.contact_request_an), name, email, request);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

                startActivityForResult(emailIntent, SEND_EMAIL_INTENT);
            } catch (Exception e) {
                AlertDialog alert = new AlertDialog.Builder(activity, R.style.DialogueTheme)
                        .create();
                alert.setTitle(R.string.error_title);
                alert.setMessage(getString(R.string.contact_error_email_configuration));
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> dialog.dismiss());

                alert.show();

                DialogUtil.setAlertDialogFont(activity, alert, R.font.app_font);
            }
        }
    }
}
