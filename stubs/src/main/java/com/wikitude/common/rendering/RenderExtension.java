package com.wikitude.common.rendering;

/**
 * Stand-in for the Wikitude SDK's render extension: the app's own drawing step, which the SDK
 * pauses and resumes with itself.
 */
public interface RenderExtension {

    void onUpdate();

    void onPause();

    void onResume();

    void useSeparatedRenderAndLogicUpdates();
}
