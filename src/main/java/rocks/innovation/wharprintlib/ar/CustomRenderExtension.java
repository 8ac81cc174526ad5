/*
 * Gives the Wikitude SDK an object that meets both the GLSurfaceView renderer contract and its
 * RenderExtension contract, and WikitudeSDKController.provideRenderExtension creates a new one on
 * each call. Every callback body is empty, so no GL state, surface size or frame is touched from
 * here.
 */
package rocks.innovation.wharprintlib.ar;

import android.opengl.GLSurfaceView;

import com.wikitude.common.rendering.RenderExtension;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// No-op render extension; the Wikitude SDK does all the rendering internally.
public class CustomRenderExtension implements GLSurfaceView.Renderer, RenderExtension {

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void useSeparatedRenderAndLogicUpdates() {
        return;
    }

    @Override
    public void onUpdate() {
        return;
    }

}
