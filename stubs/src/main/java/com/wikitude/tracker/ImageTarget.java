package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's image target: a recognised target's name and its view matrix
 * (column-major 4x4).
 */
public class ImageTarget {

    private final String mName;
    private final float[] mViewMatrix;

    public ImageTarget(String name, float[] viewMatrix) {
        mName = name;
        mViewMatrix = viewMatrix;
    }

    public String getName() {
        return mName;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
