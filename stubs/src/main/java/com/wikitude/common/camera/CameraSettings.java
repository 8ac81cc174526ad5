package com.wikitude.common.camera;

/**
 * Stand-in for the Wikitude SDK's camera settings: the camera and resolution a start-up
 * configuration names.
 */
public final class CameraSettings {

    public enum CameraPosition {
        BACK
    }

    public enum CameraResolution {
        AUTO
    }

    private CameraSettings() {
    }
}
