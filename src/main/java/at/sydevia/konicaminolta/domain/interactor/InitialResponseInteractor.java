/*
 * Loads a target from NetworkService through executeAsync and stores its target string in
 * preferences as the last work place target, which getLastTarget reads back. loadTargetOnline
 * sends onLoading before the asynchronous work, then onSuccess with the stored value, or onError
 * when no target arrives; each callback step is skipped when the callback is null.
 */
package at.sydevia.konicaminolta.domain.interactor;

import android.text.TextUtils;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.data.model.Target;
import at.sydevia.konicaminolta.data.network.NetworkService;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.domain.util.Interactor;
import at.sydevia.konicaminolta.domain.util.OperationCallback;

import javax.inject.Inject;

/**
 * Interactor, { @link Interactor} For Initial Response
 *
 * @see OperationCallback
 */
public final class InitialResponseInteractor implements Interactor {
	@Inject
	IPrefManager prefManager;

	@Inject
	InitialResponseInteractor() {
		// Fills prefManager from the application component, so App must be set up before this
		// constructor runs.
		App.get().getAppComponent().inject(this);
	}

	public void loadTargetOnline(final OperationCallback<String, String> operationCallback) {
		if (operationCallback != null) {
			operationCallback.onLoading();
		}
		executeAsync(() -> {
			final Target target = NetworkService.get().getTarget();
			if (target != null) {
				setLastTarget(target);
				if (operationCallback != null) {
					setLastTarget(target);
					// The value passed on is read back from preferences rather than taken from the
					// target, so an empty stored string arrives as "".
					operationCallback.onSuccess(getLastTarget());
				}
			} else {
				if (operationCallback != null) {
					operationCallback.onError("Can't load target");
				}
			}
		});
	}

	public String getLastTarget() {
		final String lastWorkPlaceTarget = prefManager.getLastWorkPlaceTarget();
		return TextUtils.isEmpty(lastWorkPlaceTarget) ? "" : lastWorkPlaceTarget;
	}

	private void setLastTarget(final Target target) {
		prefManager.setLastWorkPlaceTarget(target != null ? target.getTarget() : "");

	}
}
