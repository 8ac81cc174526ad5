package at.sydevia.konicaminolta.domain.interactor;

import android.text.TextUtils;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.domain.util.Interactor;
import at.sydevia.konicaminolta.domain.util.OperationCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.IProgressReporter;
import rocks.innovation.wharprintlib.contentadmin.TriggerResponseResult;
import rocks.innovation.wharprintlib.contentadmin.work.TriggerResponseProgressListener;

/**
 * Interactor, { @link Interactor} For Last Trigger Response
 *
 * @see OperationCallback
 */
public final class TriggerResponseInteractor implements Interactor {
	@Inject
	IPrefManager prefManager;

	/**
	 * Holds every load subscription so clearInstance can dispose them. clear() leaves the
	 * container usable for later loads.
	 */
	private CompositeDisposable disposable = new CompositeDisposable();

	@Inject
	TriggerResponseInteractor() {
		App.get().getAppComponent().inject(this);
	}

	/**
	 * Method for load from saved trigger.
	 *
	 * @param trigger          - last loaded trigger
	 * @param actionCallback - callback, notified when there is a result.
	 */
	public void loadOffline(final String trigger, final OperationCallback<String, String> actionCallback) {
		final AssetManager assetManager = App.get().getAssetManager();
		// With no asset manager nothing is subscribed and the callback is never called.
		if (assetManager != null) {
			// The trigger is used as the lookup key for the locally stored augmentation.
			final Observable<TriggerResponseResult> localAugmentation = assetManager.getLocalAugmentation(trigger);
			disposable.add(getTriggerResponse(localAugmentation, actionCallback));
		}
	}

	/**
	 * Method that loads the trigger response online.
	 *
	 * @param lastTrigger    - last loaded trigger
	 * @param actionCallback - callback, notified when there is a result.
	 * @param reporter       - receives the load progress.
	 */
	public void loadOnline(final String lastTrigger,
	                       final OperationCallback<String, String> actionCallback,
	                       final IProgressReporter reporter) {
		// Without a reporter the error goes out at once. This path calls actionCallback without a
		// null check, so a callback is required.
		if (reporter == null) {
			actionCallback.onError("Something went wrong.");
			return;
		}

		final AssetManager assetManager = App.get().getAssetManager();
		if (assetManager != null) {
			final Observable<TriggerResponseResult> triggerResponse = assetManager.
					getTriggerResponse(lastTrigger, lastTrigger, true, new TriggerResponseProgressListener(reporter));
			disposable.add(getTriggerResponse(triggerResponse, actionCallback));
		}
	}

	private Disposable getTriggerResponse(final Observable<TriggerResponseResult> observable,
	                                      final OperationCallback<String, String> actionCallback) {
		// subscribeOn takes effect upstream wherever it sits, while observeOn(io) means both
		// callbacks run on an io thread. Callers must switch to the main thread before touching
		// views.
		return observable
				.observeOn(Schedulers.io())
				.subscribeOn(Schedulers.computation())
				.subscribe(triggerResponseResult -> {
					// The prefixed content is saved before onSuccess, and the callback receives
					// the raw content.
					setTriggerContent(triggerResponseResult.content);
					if (actionCallback != null) {
						actionCallback.onSuccess(triggerResponseResult.content);
					}
				}, e -> {
					// Only the throwable's message is passed on, and it can be null.
					if (actionCallback != null) {
						actionCallback.onError(e.getMessage());
					}
				});
	}

	/**
	 * Method for setup trigger format.
	 *
	 * @param content of the trigger.
	 */
	private void setTriggerContent(final String content) {
		prefManager.setLastTriggerContent("file://" + content);
	}

	/**
	 * @return String - last loaded trigger's content.
	 */
	public String getTriggerContent() {
		final String lastTriggerContent = prefManager.getLastTriggerContent();
		// Null or empty stored content reads as "".
		return TextUtils.isEmpty(lastTriggerContent) ? "" : lastTriggerContent;
	}

	@Override
	public void clearInstance() {
		// Pending loads are disposed and their callbacks are not delivered. New loads can still be
		// started afterwards.
		this.disposable.clear();
	}
}
