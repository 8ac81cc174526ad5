package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's instant target: the tracked origin, as a view matrix
 * (column-major 4x4).
 */
public class InstantTarget {

    private final float[] mViewMatrix;

    public InstantTarget(float[] viewMatrix) {
        mViewMatrix = viewMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
