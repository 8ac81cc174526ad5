package rocks.innovation.wharprintlib.ui.testscan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.ui.testscan.camera.CameraSource;
import rocks.innovation.wharprintlib.ui.testscan.camera.CameraSourcePreview;
import rocks.innovation.wharprintlib.util.Log;

/**
 * Scantest Fragment
 * <p>
 */

public class ScantestFragment extends Fragment implements BarcodeTracker.BarcodeGraphicTrackerCallback {
    private static final String TAG = "ScantestFragmet";
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    private BaseScantestActivity mScantestActivity;
    @Inject ScantestPresenter mScantestPresenter;
    // Member variables
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;

    public static ScantestFragment newInstance() {
        return new ScantestFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ConfigConstants.getWHAPPComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, the presenter's resume hook runs on every ON_RESUME.
        getLifecycle().addObserver(mScantestPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the preview view exists. If no activity is available the source stays null,
        // and onResume tries again.
        createCameraSource(true, false);
        View view = inflater.inflate(R.layout.fragment_scantest, container, false);
        mPreview = view.findViewById(R.id.preview);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws ClassCastException unless the host extends BaseScantestActivity.
        mScantestActivity = (BaseScantestActivity) getActivity();

        mScantestPresenter.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "on ScanTestFragment Resume");
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            mPreview.stop();
        }
        if (mScantestPresenter != null) {
            mScantestPresenter.pause();
        }

    }

    /**
     * Releases the camera preview.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "*** Destroy");
        if (mPreview != null) {
            mPreview.release();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "*** Destroy View");
        mScantestPresenter.unBind();
        cleanUp();
        super.onDestroyView();
    }

    @Override
    public void onDetectedQrCode(Barcode barcode) {
        if (barcode != null) {
            Log.i(TAG, "#### Barcode found " + barcode.displayValue);
            try {
                mScantestPresenter.openTriggerResponse(barcode.displayValue);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Falls back to the current activity when onViewCreated has not run yet. Returns null while
     * detached.
     */
    public BaseScantestActivity getScantestActivity() {
        if (mScantestActivity == null) {
            mScantestActivity = (BaseScantestActivity) getActivity();
        }
        return mScantestActivity;
    }

    /**
     * Creates the camera source with a QR code detector, using the display size as the
     * requested preview size.
     */
    private void createCameraSource(boolean autoFocus, boolean useFlash) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A barcode detector is created to track qr barcodes.
            BarcodeDetector barcodeDetector =
                    new BarcodeDetector.Builder(activity)
                            .setBarcodeFormats(
                                    // only detect qr codes
                                    Barcode.QR_CODE)
                            .build();

            BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(this);
            // One tracker is created per detected barcode, and each reports to this fragment.
            barcodeDetector.setProcessor(
                    new MultiProcessor.Builder<>(barcodeFactory).build());

            if (!barcodeDetector.isOperational()) {
                // Note: The first time that an app using the barcode or face API is installed on a
                // device, GMS will download a native libraries to the device in order to do detection.
                // Usually this completes before the app is run for the first time.  But if that
                // download has not yet completed, then the above call will not detect any barcodes
                // and/or faces.

                // isOperational() can be used to check if the required native libraries are currently
                // available.  The detectors will automatically become operational once the library
                // downloads complete on device.
                Log.w(TAG, "Detector dependencies are not yet available.");
            }

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mCameraSource = new CameraSource.Builder(activity, barcodeDetector)
                    .setFacing(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(metrics.widthPixels, metrics.heightPixels)
                    .setRequestedFps(15.0f)
                    // continuous auto focus when requested
                    .setFocusMode(autoFocus ? android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                    .setFlashMode(useFlash ? android.hardware.Camera.Parameters.FLASH_MODE_TORCH : null)
                    .build();
        }
    }

    /**
     * Starts or restarts the camera source, creating it first if it doesn't exist yet.
     *
     * @throws SecurityException - invoked when starting the preview
     *                           Suppressing MissingPermission because the visibility of
     *                           the method is private.
     */
    @SuppressLint("MissingPermission")
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource == null) {
            createCameraSource(true, false);
        }
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * These may be called from the presenter's io thread, so each one hops to the UI thread.
     * Before onViewCreated sets the activity, they do nothing.
     */
    public void showLoading() {
        if (mScantestActivity == null) {
            return;
        }

        mScantestActivity.runOnUiThread(() -> mScantestActivity.showLoading());
    }

    public void hideLoading() {
        if (mScantestActivity == null) {
            return;
        }
        mScantestActivity.runOnUiThread(() -> mScantestActivity.hideLoading());
    }

    public void showErrorDialog(String errorMessage) {
        if (mScantestActivity == null) {
            return;
        }

        mScantestActivity.runOnUiThread(() -> {
            mScantestActivity.showErrorMessage(errorMessage);
        });
    }

    public void showProgress(double progress) {
        if (mScantestActivity == null) {
            return;
        }
        mScantestActivity.runOnUiThread(() -> mScantestActivity.showProgress(progress));

    }

    public void showSpeed(String speed) {
        if (mScantestActivity == null) {
            return;
        }
        mScantestActivity.runOnUiThread(() -> mScantestActivity.showDownloadSpeed(speed));
    }

    public void openScanActivity() {
        if (mScantestActivity == null) {
            return;
        }
        // The camera is released at once and the scan screen opens 2 seconds later. The Handler is
        // created on the UI thread here, so the delayed call also runs there.
        mScantestActivity.runOnUiThread(() -> {
            cleanUp();
            new Handler().postDelayed(() -> mScantestActivity.openScanActivity(), 2000);
        });
    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    private void cleanUp() {
        Log.d(TAG, "!! Calling cleanUp");
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }
}
