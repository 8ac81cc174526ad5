/*
 * Drives the settings screen: it shows version info, lets the user pick an app language, reset
 * library content, open the legal screen and, when testing is allowed, the scan test activity.
 * prepareInjection supplies the language interactor and library preferences that prepareViews then
 * reads to build the sorted language list and preselect the spinner. The field selectedLanguage is
 * shared between that setup and the spinner callback, which compares against it so only a real
 * change is stored and tracked.
 */
package at.sydevia.konicaminolta.presentation.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.scan_test.ScanTestActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public class SettingsFragment extends BaseFragment {

    @Inject
    ModelLanguageInteractor languageInteractor;

    @BindView(R.id.test_content_button)
    Button testContentBtn;
    @BindView(R.id.view_version_name)
    TextView versionNameView;
    @BindView(R.id.view_version_code)
    TextView versionCodeView;
    @BindView(R.id.language_spinner)
    Spinner languageSpinner;

    private List<AppLanguage> languages;
    private String selectedLanguage;
    private SharedPreferencesUtils libPrefs;

    @Override
    public void prepareInjection() {
        App.get().getAppComponent().inject(this);
        libPrefs = App.get().getWHAppComponent().getLibSharedPreferences();
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        // The test button is shown only when the library's testing flag is set;
        // prepareTestContentBtn repeats the same check.
        testContentBtn.setVisibility(ConfigConstants.ALLOWS_TESTING ? View.VISIBLE : View.GONE);

        setVersionNameView();
        setVersionCodeView();
        setUpLanguages();
        prepareLanguageSpinnerAdapter();
        prepareTestContentBtn();
    }

    private void setVersionNameView() {
        versionNameView.setText(getString(R.string.settings_version_name, "1.0.8"));
    }

    private void setVersionCodeView() {
        versionCodeView.setText(getString(R.string.settings_version_code, String.valueOf(6)));
    }

    private void setUpLanguages() {
        // Without an activity, languages stays unset and selectedLanguage keeps its old value; the
        // adapter step checks the activity too and then does nothing.
        if (getActivity() != null) {

            List<String> availableLangs = libPrefs.retrieveAvailableLanguages();
            languages = new ArrayList<>();

            for (int i = 0; i < availableLangs.size(); i++) {
                String langCode = availableLangs.get(i);
                Locale loc = new Locale(langCode);
                // Each code is labelled in its own language, so for example "de" shows as
                // "Deutsch" rather than the device language's name for German.
                String langLabel = loc.getDisplayLanguage(loc);
                languages.add(new AppLanguage(langCode, langLabel));
            }

            sortLanguages();

            // A stored "noLanguageSelected" or a code no longer available triggers the fallback
            // below; for example with de and en available and a device set to fr, the library
            // default is used.
            selectedLanguage = libPrefs.retrieveSelectedLanguage();

            // Fall back to the device language, then to the library default
            if (isNoLanguageSelected() || !availableLangs.contains(selectedLanguage)) {
                String defaultLang = Locale.getDefault().getLanguage();
                if (availableLangs.contains(defaultLang)) {
                    selectedLanguage = defaultLang;
                } else {
                    selectedLanguage = libPrefs.retrieveDefaultLanguage();
                }
            }
        }
    }

    private void sortLanguages() {
        // Sorting by label ignoring case orders the spinner by what the user reads, not by the
        // codes.
        Collections.sort(languages, (o1, o2) -> o1.getLangLabel().compareToIgnoreCase(o2.getLangLabel()));
    }

    private boolean isNoLanguageSelected() {
        return selectedLanguage.equalsIgnoreCase("noLanguageSelected");
    }

    private void prepareLanguageSpinnerAdapter() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The adapter displays each item through toString, which is the language label.
                ArrayAdapter<AppLanguage> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, languages);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                languageSpinner.setAdapter(adapter);

                for (int i = 0; i < adapter.getCount(); i++) {
                    AppLanguage language = adapter.getItem(i);
                    // Codes are compared exactly here; if none matches, the spinner keeps its
                    // default first position.
                    if (language != null && language.getLangCode().equals(selectedLanguage)) {
                        // Setting the selection fires onLanguageItemSelected, which sees the same
                        // code as selectedLanguage and so stores nothing.
                        languageSpinner.setSelection(i);
                        return;
                    }
                }
            }
        } catch (NullPointerException ex) {
            Log.e(getScreenTag(), ex.getMessage(), ex);
        }
    }

    private void prepareTestContentBtn() {
        testContentBtn.setVisibility(ConfigConstants.ALLOWS_TESTING ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.reset_button)
    void onResetBtnClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogueTheme);
            dialogBuilder.setTitle(getString(R.string.warning_title));
            dialogBuilder.setMessage(R.string.clear_data_alert_message);
            // Not cancelable, so the dialog closes only through the reset or cancel button.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.reset_ok_button, (dialog, which) -> {
                try {
                    // After the library content is cleared the user is told and sent to the home
                    // screen; any failure is shown as an error instead.
                    WHARPrint.resetContent();
                    showMessage(R.string.reset_content_success);
                    ScreenNavigator.HomeNavigator.open(getFragmentManager());
                } catch (Exception e) {
                    showError(e.getMessage());
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel_button_title, null);
            dialogBuilder.show();
        }
    }

    @OnClick(R.id.test_content_button)
    void onTestContentBtnClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            startActivity(new Intent(activity, ScanTestActivity.class));
        }
    }

    @OnClick(R.id.legal_button)
    void onOpenLegalBtnClick() {
        ScreenNavigator.SettingsNavigator.toLegal(getFragmentManager());
    }

    @OnItemSelected(R.id.language_spinner)
    void onLanguageItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the spinner itself, so position and id are not used.
        AppLanguage lang = (AppLanguage) languageSpinner.getSelectedItem();
        // The case-insensitive check skips repeat and initial selections, so only a new language
        // is tracked and saved.
        if (!selectedLanguage.equalsIgnoreCase(lang.getLangCode())) {
            try {
                JSONObject eventProperties = new JSONObject();
                eventProperties.put("language", lang.getLangCode());
                getAnalyticsTracker().trackEvent("language_set", eventProperties);
            } catch (JSONException e) {
                // A JSON failure only loses the analytics event; the language is still saved
                // below.
                Log.e(getScreenTag(), e.toString());
            }
            // The code is written both to the library preferences and through the interactor, then
            // kept in selectedLanguage so reselecting it does nothing.
            libPrefs.storeSelectedLanguage(lang.getLangCode());
            languageInteractor.saveLanguage(lang.getLangCode());
            selectedLanguage = lang.getLangCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // The title is set only when the fragment is hosted by RootActivity.
        if (activity instanceof RootActivity) {
            activity.setTitle(R.string.menu_settings);
        }
    }

    @Override
    protected String getScreenTag() {
        return SettingsFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }
}
