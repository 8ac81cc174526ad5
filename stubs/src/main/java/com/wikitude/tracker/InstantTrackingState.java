package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's instant tracking states: looking for a surface to start from,
 * or tracking from the pose where tracking started.
 */
public enum InstantTrackingState {
    Initializing,
    Tracking
}
