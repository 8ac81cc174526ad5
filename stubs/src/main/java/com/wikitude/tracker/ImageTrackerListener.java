package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

/**
 * Stand-in for the Wikitude SDK's image tracker listener: what an image tracker reports about its
 * target collection and the targets it sees.
 */
public interface ImageTrackerListener {

    void onTargetsLoaded(ImageTracker imageTracker);

    void onErrorLoadingTargets(ImageTracker imageTracker, WikitudeError wikitudeError);

    void onImageRecognized(ImageTracker imageTracker, ImageTarget imageTarget);

    void onImageTracked(ImageTracker imageTracker, ImageTarget imageTarget);

    void onExtendedTrackingQualityChanged(ImageTracker imageTracker, ImageTarget imageTarget, int oldQuality, int newQuality);

    void onImageLost(ImageTracker imageTracker, ImageTarget imageTarget);
}
