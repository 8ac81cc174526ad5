/*
 * Decides whether a screen may start and reports the answer through an OperationCallback.
 * checkSpace short-circuits for ScanActivity in PROD mode, then requires that no download is
 * running and the startup files are loaded, and only then asks the asset manager for a space check
 * on a new thread, with the answer delivered on the Android main thread.
 */
package at.sydevia.konicaminolta.domain.interactor;

import android.app.Activity;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.util.OperationCallback;
import at.sydevia.konicaminolta.presentation.screens.scan.ScanActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.NetworkConnection;

public final class SpaceCheckerInteractor {

    /**
     * Holds no state; the asset manager is fetched from the WH app component on each checkSpace
     * call.
     */
    @Inject
    public SpaceCheckerInteractor() {
    }

    /**
     * Method for verify if files ready to start
     *
     * @param activity of the caller to verify.
     * @param callback of the interactor.
     */
    public void checkSpace(final Activity activity,
                           final OperationCallback<Boolean, Integer> callback) {
        // With no activity or callback there is nothing to report to, so the call ends without any
        // callback.
        if (activity == null || callback == null) return;
        final AssetManager assetManager = App.get().getWHAppComponent().getAssetManager();
        // For ScanActivity in PROD mode the result is onSuccess(false) at once, skipping the file
        // and space checks; onSuccess(true) comes only from a passing space check.
        if (activity.getLocalClassName().equals(ScanActivity.class.getName())
                && AssetManager.getCurrentMode() == AssetManagerMode.PROD) {
            callback.onSuccess(false);
            return;
        }

        if (!readyToNavigate(assetManager)) {
            callback.onError(R.string.error_no_files);
            return;
        }

        assetManager.doWeHaveEnoughSpace()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean enough) {
                        // A false answer and a stream error both end as error_not_enough_space.
                        if (enough) {
                            callback.onSuccess(true);
                        } else {
                            callback.onError(R.string.error_not_enough_space);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(R.string.error_not_enough_space);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Method for verify if files downloaded
     */
    private boolean readyToNavigate(final AssetManager assetManager) {
        boolean result = false;
        // A running download makes the answer false before any other check.
        if (assetManager.getDoingDownload()) {
            return false;
        }

        // Both network branches below run the same areStartupFilesLoaded check, so the network
        // state does not change the outcome; an exception from that check leaves result false.
        final boolean haveNetworkConnection = NetworkConnection.haveNetworkConnection(App.get());
        try {
            if (!haveNetworkConnection) {
                if (assetManager.areStartupFilesLoaded()) {
                    result = true;
                }
            } else {
                if (assetManager.areStartupFilesLoaded()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // treated as not ready
        }
        return result;
    }

}
