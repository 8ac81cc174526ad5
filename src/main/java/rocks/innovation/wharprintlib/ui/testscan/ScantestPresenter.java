/*
 * Runs the download for a scanned test QR code and reports its state to the attached fragment.
 * openTriggerResponse validates the url and takes its last path segment as the trigger id and its
 * language query value. It then subscribes an observer to the asset manager's trigger response on
 * an io thread. Errors show a deduplicated dialog; on completion the presenter stores the trigger
 * id and asks the fragment to open the scan screen. The fragment is held weakly between bind and
 * unBind, and the downloading flag rejects new requests until hideLoading clears it.
 */
package rocks.innovation.wharprintlib.ui.testscan;

import android.net.UrlQuerySanitizer;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.IProgressReporter;
import rocks.innovation.wharprintlib.contentadmin.TriggerResponseResult;
import rocks.innovation.wharprintlib.contentadmin.work.TriggerResponseProgressListener;
import rocks.innovation.wharprintlib.ui.IPresenter;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public class ScantestPresenter implements IPresenter, LifecycleObserver, IProgressReporter {
    private static final String TAG = "ScanTestPresenter";
    private AssetManager mAssetManager;
    private WHAnalyticsService mAnalyticsService;

    /**
     * Weak so the presenter does not keep a destroyed fragment alive; unBind sets it to null.
     */
    private WeakReference<ScantestFragment> mWeakReferenceView;
    private int mFilesDownloaded;
    private int mFilesToDownload;
    /**
     * Holds the last error text shown; an equal message is skipped, so the same text reported by
     * two downloads in a row appears only once.
     */
    private String oldErrorMessage = "";

    /**
     * Each accepted openTriggerResponse replaces it; pause and unBind dispose it.
     */
    private DisposableObserver<TriggerResponseResult> mResponseObserver;
    private boolean mIsDownloading = false;
    private String mTriggerId;

    /**
     * Puts the asset manager into testing mode at construction; resume repeats this on every
     * resume.
     */
    @Inject
    public ScantestPresenter(AssetManager assetManager, WHAnalyticsService analyticsService) {

        mAssetManager = assetManager;
        mAnalyticsService = analyticsService;

        // Force asset testing mode
        mAssetManager.setMode(AssetManagerMode.TESTING);
    }

    @Override
    public void bind(Fragment view) {
        ScantestFragment scantestFragment = (ScantestFragment) view;
        mWeakReferenceView = new WeakReference<>(scantestFragment);

    }

    @Override
    public void unBind() {
        Log.i(TAG, "*** unBind ");
        unsubscribeObserver();

        mWeakReferenceView = null;
    }

    /**
     * Returns the fragment only when it is bound, not yet collected and has its activity
     * available; every UI call below is skipped otherwise.
     */
    private ScantestFragment getAttached() {
        if (mWeakReferenceView == null) {
            return null;
        }
        ScantestFragment scantestFragment = mWeakReferenceView.get();
        if ((scantestFragment != null) && (scantestFragment.getScantestActivity() != null)) {
            return scantestFragment;
        }
        return null;
    }

    public void pause() {
        unsubscribeObserver();
    }


    /**
     * Only a live observer is disposed; hideLoading then clears the downloading flag so a later
     * scan is accepted.
     */
    private void unsubscribeObserver() {
        Log.i(TAG, "*** unsubscribeObserver ");
        if ((mResponseObserver != null) && (!mResponseObserver.isDisposed())) {
            mResponseObserver.dispose();
            hideLoading();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        mAssetManager.setMode(AssetManagerMode.TESTING);
    }

    @Override
    public void showSpeed(double speed) {
        ScantestFragment fragment = getAttached();
        if (fragment != null) {
            fragment.showSpeed(String.format(Locale.US,"%,.0f kB/s", speed));
        }
    }

    @Override
    public void showProgress(double progress) {
        ScantestFragment fragment = getAttached();
        if (fragment != null) {
            fragment.showProgress(progress);
        }
    }

    /**
     * Splits on slashes and returns the last piece. Split drops trailing empty pieces, so a/b/
     * gives b, and a query string stays attached, so a/b?language=de gives b?language=de.
     */
    private String extractTriggerId(String url) {
        String[] segments = url.split("/");
        return segments[segments.length - 1];
    }

    /**
     * Returns the value of the language query parameter, or null when the url has none.
     */
    private String extractLanguageCode(String url) {
        UrlQuerySanitizer checker = new UrlQuerySanitizer(url);
        return checker.getValue("language");
    }

    public void openTriggerResponse(final String url) throws IllegalArgumentException {

        Log.d(TAG, "@@ triggerResponse url=" + url);

        // The fragment's detection callback catches and logs this exception, so repeated
        // detections during a download are ignored.
        if (mIsDownloading || (!URLUtil.isValidUrl(url))) {
            throw new IllegalArgumentException("The url " + url + " is not valid");
        }
        mTriggerId = extractTriggerId(url);

        // An empty id only reports an error; the request below is still made.
        if ((mTriggerId == null) ||
                (mTriggerId.isEmpty())) {
            sendErrorMessage("Bad url in QRCode");
        }

        String languageCode = extractLanguageCode(url);
        String triggerUrl = ConfigConstants.HOST + "/testwonderpages/" + mTriggerId;
        // Set before subscribing so repeated detections of the same code are rejected. Only
        // hideLoading clears it, on error, completion or when the download is disposed.
        mIsDownloading = true;
        showLoading();

        // Because observeOn uses the io scheduler, these callbacks run off the main thread; the
        // fragment methods they reach post their work to the UI thread.
        mResponseObserver = new DisposableObserver<TriggerResponseResult>() {
            @Override
            public void onNext(TriggerResponseResult wonderResponse) {
                Log.i(TAG, "*** augmentations: " + wonderResponse.content);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "**** ERROR: ****\n" + e.getMessage(), e);
                try {
                    // hideLoading runs first so the downloading flag is cleared even if showing
                    // the message fails.
                    hideLoading();
                    sendErrorMessage(e.getMessage());
                } catch (Exception ex) {
                    // Do not crash the app when trying to show a message about an Exception.
                    Log.e(TAG, "Exception " + ex.getMessage(), ex);
                }
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "**** finished downloading ****");
                hideLoading();
                // If the fragment is no longer attached, the trigger id is not stored and the scan
                // screen is not opened.
                ScantestFragment view = getAttached();
                if (view != null) {
                    // Set the trigger id to open in the scan screen
                    mAssetManager.setTestTriggerId(mTriggerId);
                    view.openScanActivity();
                }
            }
        };
        try {
            // This presenter is handed to the progress listener as its IProgressReporter.
            mAssetManager.getTriggerResponse(triggerUrl, "test", false, languageCode,
                    new TriggerResponseProgressListener(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(mResponseObserver);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void showLoading() {
        ScantestFragment fragment = getAttached();
        if (fragment != null) {
            fragment.showLoading();
        }
    }

    /**
     * The only place the downloading flag is cleared; it is reached from onError, onComplete and
     * unsubscribeObserver.
     */
    private void hideLoading() {
        mIsDownloading = false;
        ScantestFragment fragment = getAttached();
        if (fragment != null) {
            fragment.hideLoading();
        }
    }

    private void sendErrorMessage(final String errorMessage) {

        if (Objects.equals(oldErrorMessage, errorMessage)) {
            return;
        }
        oldErrorMessage = errorMessage;
        ScantestFragment view = getAttached();

        if (view != null) {
            // Prefixes the text with the localized network error title before passing it to the
            // fragment's dialog.
            view.showErrorDialog(view.getString(R.string.home_error_network_title) + ":\n " + errorMessage);
        }
    }

}
