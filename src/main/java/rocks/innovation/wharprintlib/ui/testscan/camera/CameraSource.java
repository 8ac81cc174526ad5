package rocks.innovation.wharprintlib.ui.testscan.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import rocks.innovation.wharprintlib.util.Log;

/**
 * Runs the camera's preview on a surface and hands every preview frame to the detector. Built
 * through its Builder; started by CameraSourcePreview once the preview's surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    private static final String TAG = CameraSource.class.getSimpleName();

    private Context mContext;
    private Detector<?> mDetector;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;

    private final Object mCameraLock = new Object();
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private CameraSource() {
    }

    public static class Builder {
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        /**
         * The supported preview size closest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        /**
         * The supported frame rate range closest to this rate is used.
         */
        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        /**
         * A Camera.Parameters focus mode, or null for the camera's default; ignored when the
         * camera does not support it.
         */
        public Builder setFocusMode(String focusMode) {
            mCameraSource.mFocusMode = focusMode;
            return this;
        }

        /**
         * A Camera.Parameters flash mode, or null for the camera's default; ignored when the
         * camera does not support it.
         */
        public Builder setFlashMode(String flashMode) {
            mCameraSource.mFlashMode = flashMode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    /**
     * Opens the camera and starts its preview on the holder's surface. Does nothing if already
     * started.
     *
     * @throws IOException if there is no camera facing the requested way or the preview display
     *                     cannot be set
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                return this;
            }
            Camera camera = createCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                camera.release();
                throw e;
            }
            camera.startPreview();
            mCamera = camera;
        }
        return this;
    }

    /**
     * Stops the preview and closes the camera; start may be called again afterwards.
     */
    public void stop() {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                try {
                    mCamera.setPreviewDisplay(null);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to clear camera preview: " + e.getMessage(), e);
                }
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Stops the camera and releases the detector.
     */
    public void release() {
        synchronized (mCameraLock) {
            stop();
            mDetector.release();
        }
    }

    private Camera createCamera() throws IOException {
        int cameraId = getIdForRequestedCamera(mFacing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size previewSize = selectPreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        int[] fpsRange = selectPreviewFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (mFocusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(mFocusMode)) {
            parameters.setFocusMode(mFocusMode);
        }
        if (mFlashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        }
        camera.setParameters(parameters);

        Camera.Size size = camera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        camera.setDisplayOrientation(getDisplayOrientation(cameraId));

        // Each preview frame goes to the detector, which hands what it finds to its processor.
        camera.setPreviewCallback((data, previewCamera) -> {
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), mPreviewWidth, mPreviewHeight, ImageFormat.NV21)
                    .build();
            mDetector.receiveFrame(frame);
        });
        return camera;
    }

    private static int getIdForRequestedCamera(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The supported size whose width and height differ least, in sum, from the requested ones.
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> sizes) {
        Camera.Size selected = null;
        int minDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
                if (diff < minDiff) {
                    selected = size;
                    minDiff = diff;
                }
            }
        }
        return selected;
    }

    /**
     * The supported range whose ends lie closest, in sum, to the requested rate (the camera counts
     * frames per 1000 seconds).
     */
    private int[] selectPreviewFpsRange(List<int[]> ranges) {
        int desiredFps = (int) (mRequestedFps * 1000.0f);
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(desiredFps - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(desiredFps - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < minDiff) {
                    selected = range;
                    minDiff = diff;
                }
            }
        }
        return selected;
    }

    /**
     * Turns the preview upright for the display's current rotation.
     */
    private int getDisplayOrientation(int cameraId) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }
}
