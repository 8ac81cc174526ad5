/*
 * Gets the startup content needed for scanning and tells one listener whether scanning can start.
 * On construction it clears the Wikitude cache, checks whether the startup files are present (and,
 * when offline, whether augmentations exist), and reports status codes and errors.
 * startDownloading fetches the initial response through the injected asset manager on an IO thread
 * and delivers the results on the main thread. An AtomicBoolean stops a second call from starting
 * another download while one is running. The listener and context are held weakly, so callbacks
 * are skipped once the listener has been collected.
 */
package rocks.innovation.wharprintlib.contentadmin;

import android.content.Context;

import com.wikitude.WikitudeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.BuildConfig;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.ResourceUtil;

public class InitialResponseController implements IProgressReporter {

    private static final String TAG = InitialResponseController.class.getSimpleName();

    /**
     * Filled by the injector at the start of the constructor, before any method reads it.
     */
    @Inject
    AssetManager assetManager;
    private WeakReference<IInitialResponseListener> initialResponseListener;
    private WeakReference<Context> context;
    private DisposableObserver<String> responseObserver;
    private AtomicBoolean isDownloading;

    public InitialResponseController(Context aContext, IInitialResponseListener aListener) {
        // Must run first, because readyToScan below calls into assetManager.
        ConfigConstants.getWHAPPComponent().inject(this);

        try {
            // A failure here is only logged, and construction continues.
            WikitudeSDK.deleteRootCacheDirectory(aContext);
        } catch(Exception e) {
            Log.d(TAG, e.getMessage());
        }

        isDownloading = new AtomicBoolean(false);
        initialResponseListener = new WeakReference<>(aListener);
        context = new WeakReference<>(aContext);
        if(readyToScan()) {
            callStatusChanged(ARConstants.READY);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or the
     * callbacks stop.
     */
    public void setInitialResponseListener(IInitialResponseListener aListener) {
        initialResponseListener = new WeakReference<>(aListener);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    private boolean checkForAugmentations() {
        return assetManager.haveAugmentations();
    }

    /**
     * Like the other call* helpers, this does nothing when the weakly held listener has been
     * collected.
     */
    private void callStatusChanged(int status) {
        IInitialResponseListener listener = this.initialResponseListener.get();
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    private void callError(String error) {
        IInitialResponseListener listener = this.initialResponseListener.get();
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void callSuccess() {
        IInitialResponseListener listener = this.initialResponseListener.get();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void callShowUpdateMessage() {
        IInitialResponseListener listener = this.initialResponseListener.get();
        if (listener != null) {
            listener.showUpdateMessage();
        }
    }

    /**
     * Offline with startup files and augmentations gives READY and true. Offline otherwise gives
     * NOT_READY, the NO_FILES_NO_INTERNET error and false. Online with startup files gives READY
     * and true. Online without them gives NOT_READY and false, with no error reported. An
     * IOException while checking the files counts as missing files and is also reported through
     * callError.
     */
    private boolean readyToScan() {
        Context ctx = this.getContext();
        if (!NetworkConnection.haveNetworkConnection(ctx)) {
            // we have no internet
            if( areStartUpFileLoaded() && checkForAugmentations() ) {
                // we have files no internet
                callStatusChanged( ARConstants.READY );
                return true;
            } else {
                //we have no files no internet
                callStatusChanged( ARConstants.NOT_READY );
                callError( ErrorConstants.NO_FILES_NO_INTERNET );
                return false;
            }
        }
        // we have files and internet
        if( areStartUpFileLoaded() ) {
            callStatusChanged( ARConstants.READY );
            return true;
        } else {
            // we have no files but internet
            callStatusChanged( ARConstants.NOT_READY );
            return false;
        }
    }

    public void startDownloading(IInitialResponseListener listener) {
        // The listener is replaced before the guard, so even a call that returns early redirects
        // later callbacks to the new listener.
        this.initialResponseListener = new WeakReference<>(listener);
        // The result is ignored here, but an IOException during the check is still reported to the
        // new listener.
        areStartUpFileLoaded();

        // The flag is cleared in onError, onComplete and destroy, so a new download can start only
        // after one of them runs.
        if(isDownloading.get()) {
            Log.d(TAG, "### Already downloading");
            return;
        }
        isDownloading.set(true);
        Log.d(TAG, "### Start downloading");
        responseObserver = createResponseObserver();
        assetManager.setMode(AssetManagerMode.PROD);
        try {
            // subscribeOn moves the fetch to an IO thread, and observeOn makes the observer's
            // callbacks run on the main thread. When doOnError's handler throws, RxJava passes
            // onError a CompositeException that holds both the original error and the one thrown
            // here.
            assetManager.getInitialResponse(createProgressListener())
                    .doOnError(
                            error -> {
                                String message = error.getMessage();
                                Log.e(TAG, message, error);
                                throw new RuntimeException("Unexpected");
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseObserver);
        } catch (Exception e) {
            // Reached when building or subscribing the chain throws synchronously, for example
            // from getInitialResponse.
            Log.e(TAG, e.getMessage(), e);
            callError(e.getMessage());
        }
    }

    /**
     * Returns false when the check throws IOException, after reporting the message to the
     * listener.
     */
    public boolean areStartUpFileLoaded() {
        boolean ready = false;
        try {
            ready = assetManager.areStartupFilesLoaded();
        } catch (IOException e) {
            String message = e.getMessage();
            Log.e(TAG, message, e);
            callError(message);
        }
        return ready;
    }

    private DisposableObserver<String> createResponseObserver() {

        return new DisposableObserver<String>() {

            // Only the latest emitted string is kept, and it is logged when the stream completes.
            String lastMessage = "";

            @Override
            public void onNext(String s) {
                lastMessage = s;

                Log.d(TAG, "### Downloaded: " + s);
            }

            @Override
            public void onError(Throwable e) {

                String message = e.getMessage();
                Log.e(TAG, message, e);
                // If the files already present are enough, a failed download still ends in
                // success; readyToScan also reports the status again.
                if( readyToScan() ) {
                    //we have files
                    Log.d(TAG, "### We can start anyways");
                    callSuccess();
                } else {
                    //we have no files
                    String errorMessage = ResourceUtil.getString(getContext(), R.string.error_while_loading);
                    callError( errorMessage );
                }
                // Both flags are reset so that startDownloading can run again.
                assetManager.setDoingDownload(false);
                isDownloading.set(false);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "### The result: " + lastMessage);

                callSuccess();

                // Asks for an update after success when this build's version code is lower than
                // the latest build number, for example 41 < 42.
                if( BuildConfig.VERSION_CODE < assetManager.getLatestAppBuildNo() ) {
                    callShowUpdateMessage();
                }
                assetManager.setDoingDownload(false);
                isDownloading.set(false);
            }
        };
    }

    private IProgressListener createProgressListener() {
        return new ProgressListener(this);
    }

    @Override
    public void showSpeed(double speed) {
        // Forwards speed reported by ProgressListener; the value is dropped when the listener has
        // been collected.
        if(initialResponseListener.get() != null) {
            initialResponseListener.get().showSpeed(speed);
        }
    }

    @Override
    public void showProgress(double percentage) {
        if(initialResponseListener.get() != null) {
            initialResponseListener.get().showProgress(percentage);
        }
    }

    /**
     * After disposal, neither onError nor onComplete of this observer runs, so both flags are
     * cleared here.
     */
    public void destroy() {
        // Null when startDownloading has never run.
        if(responseObserver != null) {
            responseObserver.dispose();
        }
        assetManager.setDoingDownload(false);
        isDownloading.set(false);
    }

    private Context getContext() {
        // The constructor always sets context, but get() returns null once the Context has been
        // collected.
        if(context != null) {
            return context.get();
        }
        return null;
    }
}
