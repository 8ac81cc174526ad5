package com.wikitude.common.rendering;

/**
 * Stand-in for the Wikitude SDK's render settings: the OpenGL ES versions a renderer can use.
 */
public final class RenderSettings {

    public enum RenderingAPI {
        OPENGL_ES_3,
        OPENGL_ES_2
    }

    private RenderSettings() {
    }
}
