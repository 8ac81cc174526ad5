/*
 * Runs the startup data load for the AR view and reports it to two weakly held listeners.
 * startTrackDataChanges either starts the library's initial download or, when offline, goes
 * straight to the cached trigger response. After a successful initial download, the private
 * listener fetches the workplace target and then the trigger response online, falling back to the
 * stored target. Progress, status and errors go to the initial listener, and a non-empty trigger
 * response is signalled to the trigger listener. clear detaches both listeners and calls
 * clearInstance on both interactors.
 */
package at.sydevia.konicaminolta.domain.ar;

import android.text.TextUtils;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;
import at.sydevia.konicaminolta.domain.util.OperationCallback;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.contentadmin.ARConstants;
import rocks.innovation.wharprintlib.contentadmin.IInitialResponseListener;
import rocks.innovation.wharprintlib.contentadmin.IProgressReporter;
import rocks.innovation.wharprintlib.contentadmin.NetworkConnection;

public final class InitialDataProviderFacade {
    /**
     * Both interactors are filled by the Dagger injection in the constructor, so they are set
     * before any other method runs.
     */
    @Inject
    InitialResponseInteractor wpTargetInteractor;
    @Inject
    TriggerResponseInteractor triggerInteractor;

    /**
     * Weak references keep the facade from holding its listeners alive. Once a listener is
     * collected or cleared, events meant for it are silently dropped.
     */
    private WeakReference<IInitialResponseListener> initialResponseListenerRef;
    private WeakReference<TriggerResponseResultListener> triggerResponseListenerRef;

    /**
     * Passed to the library in place of the caller's listener. It forwards every callback through
     * the weak reference and, on success, starts the workplace target load after forwarding.
     */
    private IInitialResponseListener initialResponseListener = new IInitialResponseListener() {
        @Override
        public void onSuccess() {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.onSuccess();
            loadWorkPlaceTarget();
        }

        @Override
        public void onError(String errorMessage) {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.onError(errorMessage);
        }

        @Override
        public void showSpeed(double val) {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.showSpeed(val);
        }

        @Override
        public void showProgress(double val) {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.showProgress(val);
        }

        @Override
        public void showUpdateMessage() {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.showUpdateMessage();
        }

        @Override
        public void onStatusChanged(int savedStatus) {
            IInitialResponseListener listener = getInitialListener();
            if (listener != null) listener.onStatusChanged(savedStatus);
        }
    };

    /**
     * The only way to build the facade, since the constructor is private.
     */
    public static InitialDataProviderFacade create(
            IInitialResponseListener initialListener, TriggerResponseResultListener triggerListener) {
        return new InitialDataProviderFacade(initialListener, triggerListener);
    }

    private InitialDataProviderFacade(
            IInitialResponseListener initialListener,
            TriggerResponseResultListener triggerListener) {
        App.get().getAppComponent().inject(this);
        initialResponseListenerRef = new WeakReference<>(initialListener);
        triggerResponseListenerRef = new WeakReference<>(triggerListener);
    }

    public void startTrackDataChanges() {

        IInitialResponseListener listener = getInitialListener();
        // LOADING is sent before the connectivity check, whichever path follows.
        if (listener != null) listener.onStatusChanged(ARConstants.LOADING);

        // Offline, the initial download is skipped and only the cached trigger response is tried.
        // The library still gets this facade's listener, so the connection's return runs the
        // whole chain.
        if (hasInternetConnection()) {
            // Success here reaches initialResponseListener.onSuccess, which continues with
            // loadWorkPlaceTarget.
            WHARPrint.downloadInitialResponse(initialResponseListener);
        } else {
            WHARPrint.setInitialResponseListener(initialResponseListener);
            loadTriggerResponseOffline();
        }
    }

    private boolean hasInternetConnection() {
        return NetworkConnection.haveNetworkConnection(App.get());
    }

    /**
     * A fetched target goes to the online trigger load. Any failure to fetch it falls back to the
     * offline load with the last stored target.
     */
    private void loadWorkPlaceTarget() {
        wpTargetInteractor.loadTargetOnline(new OperationCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                loadTriggerResponseOnline(result);
            }

            @Override
            public void onError(String error) {
                loadTriggerResponseOffline();
            }
        });
    }

    /**
     * Uses the target returned by getLastTarget. An empty result becomes the fixed error message.
     * A non-empty result is also reported as that error if the trigger listener has already been
     * collected.
     */
    private void loadTriggerResponseOffline() {
        String lastTarget = wpTargetInteractor.getLastTarget();
        triggerInteractor.loadOffline(lastTarget, new OperationCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                TriggerResponseResultListener listener = getTriggerResponseListener();
                if (!TextUtils.isEmpty(result) && listener != null) {
                    listener.onTriggerResponseDownloaded();
                } else {
                    onError("No local augmentation. Please, turn on Internet connection.");
                }
            }

            @Override
            public void onError(String error) {
                IInitialResponseListener listener = getInitialListener();
                if (listener != null) listener.onError(error);
            }
        });
    }

    /**
     * Handles results the same way as the offline load. It also passes a progress reporter whose
     * speed and progress values go to the initial listener, so that listener sees progress for
     * this download as well.
     */
    private void loadTriggerResponseOnline(String target) {
        triggerInteractor.loadOnline(target, new OperationCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                TriggerResponseResultListener listener = getTriggerResponseListener();
                if (!TextUtils.isEmpty(result) && listener != null) {
                    listener.onTriggerResponseDownloaded();
                } else {
                    onError("No local augmentation. Please, turn on Internet connection.");
                }
            }

            @Override
            public void onError(String error) {
                IInitialResponseListener listener = getInitialListener();
                if (listener != null) listener.onError(error);
            }
        }, new IProgressReporter() {
            @Override
            public void showSpeed(double val) {
                IInitialResponseListener listener = getInitialListener();
                if (listener != null) listener.showSpeed(val);
            }

            @Override
            public void showProgress(double val) {
                IInitialResponseListener listener = getInitialListener();
                if (listener != null) listener.showProgress(val);
            }
        });
    }

    /**
     * Returns null after the listener is collected or clear has run; every caller checks for that.
     */
    private IInitialResponseListener getInitialListener() {
        return initialResponseListenerRef.get();
    }

    private TriggerResponseResultListener getTriggerResponseListener() {
        return triggerResponseListenerRef.get();
    }

    /**
     * After this, the weak references return null, so callbacks still arriving from running loads
     * forward nothing.
     */
    public void clear() {
        wpTargetInteractor.clearInstance();
        triggerInteractor.clearInstance();

        initialResponseListenerRef.clear();
        triggerResponseListenerRef.clear();
    }

    /**
     * Signals that a non-empty trigger response was obtained, either online or from the offline
     * load.
     */
    public interface TriggerResponseResultListener {
        void onTriggerResponseDownloaded();
    }
}
