package com.wikitude;

import com.wikitude.common.camera.CameraSettings;
import com.wikitude.common.rendering.RenderSettings;

/**
 * Stand-in for the Wikitude SDK's start-up settings: holds what the callers set. The licence key
 * is kept but never checked.
 */
public class NativeStartupConfiguration {

    private String mLicenseKey;
    private CameraSettings.CameraPosition mCameraPosition = CameraSettings.CameraPosition.BACK;
    private CameraSettings.CameraResolution mCameraResolution = CameraSettings.CameraResolution.AUTO;
    private boolean mCamera2Enabled;
    private RenderSettings.RenderingAPI[] mRenderingAPIs = {RenderSettings.RenderingAPI.OPENGL_ES_2};

    public void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public void setCameraPosition(CameraSettings.CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    public void setCameraResolution(CameraSettings.CameraResolution cameraResolution) {
        mCameraResolution = cameraResolution;
    }

    public void setCamera2Enabled(boolean camera2Enabled) {
        mCamera2Enabled = camera2Enabled;
    }

    /**
     * The rendering APIs in order of preference; the first one is used.
     */
    public void setRenderingAPI(RenderSettings.RenderingAPI... renderingAPIs) {
        mRenderingAPIs = renderingAPIs;
    }

    RenderSettings.RenderingAPI getRenderingAPI() {
        return mRenderingAPIs[0];
    }
}
