package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's instant tracker: tracks the room from a pose on the ground
 * plane, without a printed target. State changes are answered through its listener.
 */
public interface InstantTracker {

    void setDeviceHeightAboveGround(float height);

    void setState(InstantTrackingState state);

    boolean canStartTracking();
}
