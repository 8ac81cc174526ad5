/*
 * Turns Wikitude image-tracker callbacks into RxJava streams. Tracker events and the public
 * callOn* methods push values into subjects, and the getters return read-only views of them.
 * Recognized names go to the target stream and losses go to the image-lost stream. The last
 * tracked target sits in a field that tracking sets and loss clears. The initialization stream
 * replays every earlier message to late subscribers. The other streams deliver only events emitted
 * after a subscriber joins.
 */
package rocks.innovation.wharprintlib.ar;

import com.wikitude.common.WikitudeError;
import com.wikitude.tracker.ImageTarget;
import com.wikitude.tracker.ImageTracker;
import com.wikitude.tracker.ImageTrackerListener;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import rocks.innovation.wharprintlib.util.Log;

public class WikitudeTrackerController implements ITrackerController, ImageTrackerListener {

    private static final String TAG = "WKTrackerController";

    private PublishSubject<String> mTargetSubject;
    /**
     * A ReplaySubject with no size limit, so a subscriber that joins after initialization still
     * receives every message passed to callOnWikitudeInitialized.
     */
    private ReplaySubject<String> mWikitudeInitializedSubject;
    private PublishSubject<String> mImageLostSubject;
    private PublishSubject<String> mTargetNotFoundSubject;
    /**
     * Null until the first tracked frame and again after a loss. getImageTarget reads it.
     */
    private ImageTarget mRecognizedTarget;
    private PublishSubject<Integer> mRecRequestSentSubject;
    private PublishSubject<String> mErrorSubject;

    public WikitudeTrackerController() {
        Log.d(TAG, "*****  WikitudeTrackerController *******");
        mTargetSubject = PublishSubject.create();

        mImageLostSubject = PublishSubject.create();

        mWikitudeInitializedSubject = ReplaySubject.create();

        mTargetNotFoundSubject = PublishSubject.create();

        mRecRequestSentSubject = PublishSubject.create();

        mErrorSubject = PublishSubject.create();
    }

    public Observable<String> getTargetSubject() {
        // hide() wraps the subject so that callers can only observe it and cannot cast it back to
        // a subject and emit into it.
        return mTargetSubject.hide();
    }

    public Observable<String> getImageLostSubject() {
        return mImageLostSubject.hide();
    }

    public ImageTarget getImageTarget() {
        return mRecognizedTarget;
    }

    public Observable<String> getWikitudeInitializedSubject() {
        return mWikitudeInitializedSubject.hide();
    }

    public Observable<String> getTargetNotFoundSubject() {
        return mTargetNotFoundSubject.hide();
    }

    public Observable<String> getErrorSubject() {
        return mErrorSubject.hide();
    }

    public Observable<Integer> getRecRequestSentSubject() {
        return mRecRequestSentSubject.hide();
    }

    @Override
    public void onTargetsLoaded(ImageTracker imageTracker) {
        Log.d(TAG, "**** targets loaded");
    }

    @Override
    public void onErrorLoadingTargets(ImageTracker imageTracker, WikitudeError wikitudeError) {
        android.util.Log.v(TAG, "Unable to load image tracker. Reason: " + wikitudeError.getMessage());
        // onError ends the target stream. After this, values from either onImageRecognized
        // overload are dropped and subscribers receive no further names.
        mTargetSubject.onError(new Exception(wikitudeError.getMessage()));
    }

    @Override
    public void onImageRecognized(ImageTracker imageTracker, ImageTarget imageTarget) {
        String name = imageTarget.getName();

        Log.i(TAG, "ooooo onImageRecognized ** " + name );
        mTargetSubject.onNext(name);
    }

    /**
     * Lets other code push a recognized name without a tracker target, onto the same stream the
     * tracker callback uses.
     */
    public void onImageRecognized(String imageName) {
        mTargetSubject.onNext(imageName);
    }

    @Override
    public void onImageTracked(ImageTracker imageTracker, ImageTarget imageTarget) {
        // Runs again for each tracked frame, so the field always holds the latest target.
        mRecognizedTarget = imageTarget;
    }

    @Override
    public void onExtendedTrackingQualityChanged(ImageTracker imageTracker, ImageTarget imageTarget, int oldQuality, int newQuality) {
    }

    @Override
    public void onImageLost(ImageTracker imageTracker, ImageTarget imageTarget) {
        Log.i(TAG, "**** onImageLost" );
        mRecognizedTarget = null;
        // Emits a fixed marker string, not the lost target's name.
        mImageLostSubject.onNext("**NoTarget**");
    }

    public void callOnWikitudeInitialized(String message) {
        mWikitudeInitializedSubject.onNext(message);
    }

    public void callOnTargetNotFound(String error) {
        mTargetNotFoundSubject.onNext(error);
    }

    public void callOnRequestSent(int currentTry) {
        mRecRequestSentSubject.onNext(currentTry);
    }

    public void callOnError(String error) {
        mErrorSubject.onNext(error);
    }
}
