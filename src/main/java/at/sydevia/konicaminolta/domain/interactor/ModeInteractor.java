/*
 * Stores and reads the selected work place mode string through the injected preference manager,
 * with no checking or default of its own.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.domain.util.Interactor;

import javax.inject.Inject;

/**
 * Interactor, { @link Interactor} For Mode
 *
 * @see Interactor
 */
public final class ModeInteractor implements Interactor{

	@Inject
	IPrefManager prefManager;

	@Inject
	public ModeInteractor() {
		// Fills prefManager from the App component, so App must be ready before this constructor
		// runs.
		App.get().getAppComponent().inject(this);
	}

	public void saveWorkPlaceMode(String mode) {
		prefManager.setSelectedWorkPlaceMode(mode);
	}

	public String getWorkPlaceMode() {
		return prefManager.getSelectedWorkPlaceMode();
	}

}
