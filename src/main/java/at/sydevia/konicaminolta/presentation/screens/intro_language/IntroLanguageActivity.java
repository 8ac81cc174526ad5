/*
 * Lets the user pick English or German and then moves on to the root screen. Each selection is
 * written both through the language interactor and to the library's shared preferences, so both
 * stores hold the same code. Injection runs first, then view setup, and the radio callbacks save
 * the choice each time it changes.
 */
package at.sydevia.konicaminolta.presentation.screens.intro_language;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public class IntroLanguageActivity extends BaseActivity {
    @Inject ModelLanguageInteractor languageInteractor;
    @BindView(R.id.radio_english) AppCompatRadioButton englishRadio;

    private SharedPreferencesUtils sharedPreferencesUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_intro_language;
    }

    @Override
    public void prepareInjection() {
        App.get().getAppComponent().inject(this);
        // This store comes from a second component rather than being injected, so it must be
        // fetched here, before any radio callback uses it.
        sharedPreferencesUtils = App.get().getWHAppComponent().getLibSharedPreferences();
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        // Only a fresh start defaults to English; after recreation the radios keep their restored
        // selection. If the checked-change binding is already in place, this also saves "en"
        // through the listener below.
        if (savedInstanceState == null) {
            englishRadio.setChecked(true);
        }
    }

    @OnCheckedChanged(R.id.radio_english)
    void onEnglishRadioCheckedListener(CompoundButton view, boolean isChecked) {
        // The listener also fires when the radio is unchecked, so the guard saves only the newly
        // selected language.
        if (isChecked) {
            languageInteractor.saveLanguage("en");
            sharedPreferencesUtils.storeSelectedLanguage("en");
        }
    }

    @OnCheckedChanged(R.id.radio_deutsch)
    void onDeutschRadioCheckedListener(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            languageInteractor.saveLanguage("de");
            sharedPreferencesUtils.storeSelectedLanguage("de");
        }
    }

    @OnClick(R.id.btn_okay)
    void onOkayBtnClick() {
        ScreenNavigator.IntroLanguageNavigator.toRootScreen(this);
    }
}
