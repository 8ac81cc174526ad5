/*
 * Wikitude render extension and GL renderer whose only work is copying the surface size into the
 * WindowSizeHolder singleton each time the surface changes. Every other callback is empty.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

import android.opengl.GLSurfaceView;

import com.wikitude.common.rendering.RenderExtension;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render extension that records the current surface size in {@link WindowSizeHolder}.
 */
public class CustomRenderExtension implements GLSurfaceView.Renderer, RenderExtension {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig glconfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on the GL thread after the surface is created and again on every size change, such
        // as a rotation, so the holder follows the latest dimensions.
        WindowSizeHolder.getInstance().setWidth(width);
        WindowSizeHolder.getInstance().setHeight(height);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void useSeparatedRenderAndLogicUpdates() {
    }
}
