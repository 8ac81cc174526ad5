package com.wikitude;

import android.opengl.Matrix;
import android.os.Handler;

import com.wikitude.tracker.CloudRecognitionService;
import com.wikitude.tracker.CloudRecognitionServiceInitializationCallback;
import com.wikitude.tracker.CloudRecognitionServiceResponse;
import com.wikitude.tracker.ImageTracker;
import com.wikitude.tracker.ImageTrackerConfiguration;
import com.wikitude.tracker.ImageTrackerListener;
import com.wikitude.tracker.InitializationPose;
import com.wikitude.tracker.InstantTracker;
import com.wikitude.tracker.InstantTrackerConfiguration;
import com.wikitude.tracker.InstantTrackerListener;
import com.wikitude.tracker.InstantTrackingState;
import com.wikitude.tracker.PlatformAssistedTrackingAvailability;
import com.wikitude.tracker.TargetCollectionResource;
import com.wikitude.tracker.TrackerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wikitude SDK's tracker manager and the trackers it creates. There is no camera
 * image, so they answer as the SDK does for a device held still that sees no known target:
 * an image tracker reports its target collection loaded (recognitions reach the app by other
 * ways); an instant tracker reports, on every camera frame while it is initializing and the SDK
 * is resumed, an initialization pose on the ground plane it can start tracking from, and answers
 * setState with the state change; platform-assisted tracking is UNSUPPORTED; the cloud
 * recognition service initialises and answers "not recognised" to every request. Every callback
 * is posted to the given main-looper handler.
 */
class StandInTrackerManager implements TrackerManager {

    /**
     * One camera frame at 30 frames per second.
     */
    private static final long FRAME_MILLIS = 33;

    private final Handler mHandler;
    private final List<StandInInstantTracker> mInstantTrackers = new ArrayList<>();
    private boolean mRunning;

    StandInTrackerManager(Handler handler) {
        mHandler = handler;
    }

    void setRunning(boolean running) {
        mRunning = running;
        for (StandInInstantTracker tracker : mInstantTrackers) {
            tracker.updateFrames();
        }
    }

    @Override
    public TargetCollectionResource createTargetCollectionResource(String url) {
        return new TargetCollectionResource() {
        };
    }

    @Override
    public ImageTracker createImageTracker(TargetCollectionResource targetCollectionResource, ImageTrackerListener listener, ImageTrackerConfiguration configuration) {
        ImageTracker tracker = new ImageTracker() {
        };
        mHandler.post(() -> listener.onTargetsLoaded(tracker));
        return tracker;
    }

    /**
     * Targets come from the service one request at a time, so there is no collection to load.
     */
    @Override
    public ImageTracker createImageTracker(CloudRecognitionService cloudRecognitionService, ImageTrackerListener listener, ImageTrackerConfiguration configuration) {
        return new ImageTracker() {
        };
    }

    @Override
    public CloudRecognitionService createCloudRecognitionService(String clientToken, String groupId, String targetCollectionId, CloudRecognitionServiceInitializationCallback callback, String serverUrl) {
        mHandler.post(callback::onInitialized);
        return listener -> mHandler.post(() -> listener.onResponse(new CloudRecognitionServiceResponse(false, null)));
    }

    @Override
    public InstantTracker createInstantTracker(InstantTrackerListener listener, InstantTrackerConfiguration configuration) {
        StandInInstantTracker tracker = new StandInInstantTracker(listener);
        mInstantTrackers.add(tracker);
        tracker.updateFrames();
        return tracker;
    }

    @Override
    public void destroyImageTracker(ImageTracker imageTracker) {
    }

    @Override
    public void destroyTargetCollectionResource(TargetCollectionResource targetCollectionResource) {
    }

    @Override
    public void isPlatformAssistedTrackingSupported(PlatformAssistedTrackingAvailability.Callback callback) {
        mHandler.post(() -> callback.onAvailabilityChanged(PlatformAssistedTrackingAvailability.UNSUPPORTED));
    }

    private class StandInInstantTracker implements InstantTracker, Runnable {

        private final InstantTrackerListener mListener;
        private InstantTrackingState mState = InstantTrackingState.Initializing;
        private float mDeviceHeightAboveGround = 1f;

        StandInInstantTracker(InstantTrackerListener listener) {
            mListener = listener;
        }

        @Override
        public void setDeviceHeightAboveGround(float height) {
            mDeviceHeightAboveGround = height;
        }

        @Override
        public void setState(InstantTrackingState state) {
            mHandler.post(() -> {
                mState = state;
                mListener.onStateChanged(this, state);
                updateFrames();
            });
        }

        /**
         * The ground plane below a device held still is always found.
         */
        @Override
        public boolean canStartTracking() {
            return true;
        }

        /**
         * One camera frame while initializing: the pose with the ground plane's origin right below
         * the device.
         */
        @Override
        public void run() {
            float[] viewMatrix = new float[16];
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0f, -mDeviceHeightAboveGround, 0f);
            mListener.onInitializationPoseChanged(this, new InitializationPose(viewMatrix));
            mHandler.postDelayed(this, FRAME_MILLIS);
        }

        void updateFrames() {
            mHandler.removeCallbacks(this);
            if (mRunning && mState == InstantTrackingState.Initializing) {
                mHandler.post(this);
            }
        }
    }
}
