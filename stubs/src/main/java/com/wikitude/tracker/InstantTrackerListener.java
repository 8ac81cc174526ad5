package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

/**
 * Stand-in for the Wikitude SDK's instant tracker listener: what an instant tracker reports about
 * its state, its initialization pose, the tracked target and the planes it finds.
 */
public interface InstantTrackerListener {

    void onStateChanged(InstantTracker tracker, InstantTrackingState state);

    void onStateChangeFailed(InstantTracker tracker, InstantTrackingState state, WikitudeError error);

    void onInitializationPoseChanged(InstantTracker tracker, InitializationPose initializationPose);

    void onTrackingStarted(InstantTracker tracker, InstantTarget instantTarget);

    void onTracked(InstantTracker tracker, InstantTarget instantTarget);

    void onTrackingStopped(InstantTracker tracker);

    void onPlaneRecognized(InstantTracker tracker, Plane plane);

    void onPlaneTracked(InstantTracker tracker, Plane plane);

    void onPlaneLost(InstantTracker tracker, Plane plane);
}
