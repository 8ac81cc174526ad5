/*
 * An image-tracker listener that also exposes the current ImageTarget and two Observable<String>
 * streams, one for lost images and one for targets.
 */
package rocks.innovation.wharprintlib.ar;

import com.wikitude.tracker.ImageTarget;
import com.wikitude.tracker.ImageTrackerListener;

import io.reactivex.Observable;

public interface ITrackerController extends ImageTrackerListener {
    public ImageTarget getImageTarget();

    public Observable<String> getImageLostSubject();

    public Observable<String> getTargetSubject();
}
