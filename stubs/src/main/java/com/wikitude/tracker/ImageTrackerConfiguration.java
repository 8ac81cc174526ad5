package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's image tracker settings: the names of the targets tracked on
 * beyond the printed page ("*" for all).
 */
public class ImageTrackerConfiguration {

    private String[] mExtendedTargets = new String[0];

    public void setExtendedTargets(String[] extendedTargets) {
        mExtendedTargets = extendedTargets;
    }
}
