package at.sydevia.konicaminolta.domain.interactor;

import android.text.TextUtils;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import javax.inject.Inject;

/**
 * Interactor for model language locale
 *
 */
public final class ModelLanguageInteractor {
	private static final String EN = "en";
	private static final String DE = "de";

	@Inject
	IPrefManager prefManager;

	@Inject
	public ModelLanguageInteractor() {
		App.get().getAppComponent().inject(this);
	}

	/**
	 * Method for save language to prefs.
	 *
	 * @param locale of the models.
	 */
	public void saveLanguage(final String locale) {
		// Only "en" and "de" are kept. Anything else, including null, is saved as "en"; "fr" saves
		// "en".
		final String language = TextUtils.equals(locale, EN) || TextUtils.equals(locale, DE) ? locale : EN;
		prefManager.setModelLanguage(language);
	}

	/**
	 * Method for getting model language, EN by default.
	 */
	public String getLanguage() {
		final String modelLanguage = prefManager.getModelLanguage();
		// Null or empty stored values read as "en". Any other stored value is returned unchanged.
		return TextUtils.isEmpty(modelLanguage) ? EN : modelLanguage;
	}

}
