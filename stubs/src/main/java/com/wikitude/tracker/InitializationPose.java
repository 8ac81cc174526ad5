package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's initialization pose: where tracking would start, as a view
 * matrix (column-major 4x4).
 */
public class InitializationPose {

    private final float[] mViewMatrix;

    public InitializationPose(float[] viewMatrix) {
        mViewMatrix = viewMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
