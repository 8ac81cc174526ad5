package com.wikitude.camera;

/**
 * Stand-in for the Wikitude SDK's camera manager: takes the listener that receives the camera's
 * field of view, corrected for the rendering surface's aspect.
 */
public interface CameraManager {

    interface FovChangedListener {
        void onFovChanged(float newFOV);
    }

    void setRenderingCorrectedFovChangedListener(FovChangedListener listener);
}
