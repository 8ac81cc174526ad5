package com.wikitude.common.rendering;

/**
 * Stand-in for the Wikitude SDK's internal-rendering mode: the SDK renders the camera image and
 * asks its owner for a render extension and tells it which rendering API it set up.
 */
public interface InternalRendering {

    RenderExtension provideRenderExtension();

    void onRenderingApiInstanceCreated(RenderSettings.RenderingAPI renderingAPI);
}
