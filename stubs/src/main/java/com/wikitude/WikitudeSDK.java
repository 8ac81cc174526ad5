package com.wikitude;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.wikitude.camera.CameraManager;
import com.wikitude.common.rendering.InternalRendering;
import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.common.rendering.RenderSettings;
import com.wikitude.tracker.TrackerManager;

/**
 * Stand-in for the Wikitude SDK, the AR engine with its camera and renderer. It reads no camera
 * and renders nothing: it hands out a tracker manager (whose trackers answer as the SDK does for a
 * device held still, see StandInTrackerManager), a camera manager that reports a fixed field of
 * view while the SDK is resumed, and a GL surface view that tells the render extension its size.
 * Every callback is posted to the main looper, so it arrives after the call that caused it
 * returns. No licence key is checked.
 */
public class WikitudeSDK {

    /**
     * Vertical field of view of a typical phone's back camera, in degrees.
     */
    private static final float FIELD_OF_VIEW = 60f;

    private final InternalRendering mInternalRendering;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final StandInCameraManager mCameraManager = new StandInCameraManager();
    private StandInTrackerManager mTrackerManager;
    private RenderExtension mRenderExtension;
    private Activity mActivity;
    private GLSurfaceView mSurfaceView;
    private boolean mResumed;

    public WikitudeSDK(InternalRendering internalRendering) {
        mInternalRendering = internalRendering;
    }

    public void onCreate(Context context, Activity activity, NativeStartupConfiguration config) {
        mActivity = activity;
        mTrackerManager = new StandInTrackerManager(mHandler);
        mRenderExtension = mInternalRendering.provideRenderExtension();
        RenderSettings.RenderingAPI renderingAPI = config.getRenderingAPI();
        mHandler.post(() -> mInternalRendering.onRenderingApiInstanceCreated(renderingAPI));
    }

    public TrackerManager getTrackerManager() {
        return mTrackerManager;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /**
     * The same view on every call, made on the first.
     */
    public GLSurfaceView setupWikitudeGLSurfaceView() {
        if (mSurfaceView == null) {
            mSurfaceView = new StandInSurfaceView(mActivity);
        }
        return mSurfaceView;
    }

    public void onResume() {
        mResumed = true;
        mRenderExtension.onResume();
        mTrackerManager.setRunning(true);
        mCameraManager.reportFov();
    }

    public void onPause() {
        mResumed = false;
        mRenderExtension.onPause();
        mTrackerManager.setRunning(false);
    }

    public void onDestroy() {
        mResumed = false;
        mTrackerManager.setRunning(false);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The stand-in caches nothing, so there is nothing to clear.
     */
    public void clearCache() {
    }

    /**
     * The stand-in caches nothing, so there is nothing to delete.
     */
    public static void deleteRootCacheDirectory(Context context) {
    }

    private class StandInCameraManager implements CameraManager {
        private FovChangedListener mListener;

        @Override
        public void setRenderingCorrectedFovChangedListener(FovChangedListener listener) {
            mListener = listener;
            reportFov();
        }

        /**
         * The camera runs, and so reports its field of view, only while the SDK is resumed.
         */
        void reportFov() {
            mHandler.post(() -> {
                if (mResumed && mListener != null) {
                    mListener.onFovChanged(FIELD_OF_VIEW);
                }
            });
        }
    }

    /**
     * A GL surface without a GL thread: it draws nothing, and passes its size to the render
     * extension (when that is a GLSurfaceView.Renderer) and the corrected field of view to the
     * camera manager's listener.
     */
    private class StandInSurfaceView extends GLSurfaceView {

        StandInSurfaceView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            if (mRenderExtension instanceof GLSurfaceView.Renderer) {
                ((GLSurfaceView.Renderer) mRenderExtension).onSurfaceChanged(null, width, height);
            }
            mCameraManager.reportFov();
        }
    }
}
