package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's answer to whether platform-assisted tracking (ARCore) can be
 * used on this device.
 */
public enum PlatformAssistedTrackingAvailability {
    INDETERMINATE_QUERY_FAILED,
    CHECKING_QUERY_ONGOING,
    SUPPORTED_UPDATE_REQUIRED,
    SUPPORTED,
    UNSUPPORTED;

    public interface Callback {
        void onAvailabilityChanged(PlatformAssistedTrackingAvailability availability);
    }
}
