/*
 * Wraps a single SurfaceView, sized to fill this view on every layout, and starts the camera
 * source on its holder only once two things have both happened: start was given a source, and the
 * surface callback reported the surface created. One flag records each side. startIfReady is
 * called from both sides and clears the request after starting, so one start call starts the
 * source once. Stop and release pass straight through to the source, and release also drops it.
 */
package rocks.innovation.wharprintlib.ui.testscan.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import rocks.innovation.wharprintlib.util.Log;

/**
 * Shows the camera source's preview on a surface filling this view. The source is started once it
 * has been given and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = CameraSourcePreview.class.getSimpleName();

    private SurfaceView mSurfaceView;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * A null source stops the current one.
     */
    public void start(CameraSource cameraSource) throws IOException {
        // The old source is stopped before it is dropped, because after the next line this view no
        // longer holds it and could not stop it later.
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            // Cleared only after a successful start, so if start throws, the request stays pending
            // for the next surfaceCreated.
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // The callback cannot pass the IOException on, so a failed start only shows in the
                // log.
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // A start requested while the surface is gone waits here until the next
            // surfaceCreated.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mSurfaceView.layout(0, 0, right - left, bottom - top);
    }
}
