package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's tracker manager: creates and destroys the trackers, target
 * collections and the cloud recognition service, and answers whether platform-assisted tracking
 * (ARCore) is available.
 */
public interface TrackerManager {

    TargetCollectionResource createTargetCollectionResource(String url);

    ImageTracker createImageTracker(TargetCollectionResource targetCollectionResource, ImageTrackerListener listener, ImageTrackerConfiguration configuration);

    ImageTracker createImageTracker(CloudRecognitionService cloudRecognitionService, ImageTrackerListener listener, ImageTrackerConfiguration configuration);

    /**
     * The callback hears onInitialized, or onError when the service cannot start. A null server
     * URL means the default server.
     */
    CloudRecognitionService createCloudRecognitionService(String clientToken, String groupId, String targetCollectionId, CloudRecognitionServiceInitializationCallback callback, String serverUrl);

    InstantTracker createInstantTracker(InstantTrackerListener listener, InstantTrackerConfiguration configuration);

    void destroyImageTracker(ImageTracker imageTracker);

    void destroyTargetCollectionResource(TargetCollectionResource targetCollectionResource);

    void isPlatformAssistedTrackingSupported(PlatformAssistedTrackingAvailability.Callback callback);
}
