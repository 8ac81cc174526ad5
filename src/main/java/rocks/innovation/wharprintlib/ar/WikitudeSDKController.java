/*
 * Drives the Wikitude SDK for a scan screen. init creates the SDK with a license key and
 * back-camera settings, and the first ON_RESUME after it builds an image tracker, either from a
 * local tracking file or from a cloud recognition service, before resuming the SDK. In cloud mode,
 * startCloudRecognition starts a self-repeating recognize loop that starts requests at least two
 * seconds apart, with an attempt budget that doubles after each run that ends without a match.
 * Results and errors go out through the shared WikitudeTrackerController. onFovChanged keeps a
 * perspective projection matrix for the current view size, and ON_DESTROY releases tracker
 * resources.
 */
package rocks.innovation.wharprintlib.ar;

import android.opengl.Matrix;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.wikitude.NativeStartupConfiguration;
import com.wikitude.WikitudeSDK;
import com.wikitude.camera.CameraManager;
import com.wikitude.common.WikitudeError;
import com.wikitude.common.camera.CameraSettings;
import com.wikitude.common.rendering.InternalRendering;
import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.common.rendering.RenderSettings;
import com.wikitude.tracker.CloudRecognitionService;
import com.wikitude.tracker.CloudRecognitionServiceInitializationCallback;
import com.wikitude.tracker.CloudRecognitionServiceListener;
import com.wikitude.tracker.CloudRecognitionServiceResponse;
import com.wikitude.tracker.ImageTracker;
import com.wikitude.tracker.ImageTrackerConfiguration;
import com.wikitude.tracker.TargetCollectionResource;

import java.util.Date;

import javax.inject.Inject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.ui.scan.BaseScanActivity;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public class WikitudeSDKController implements LifecycleObserver, InternalRendering, CameraManager.FovChangedListener {

    private static final String TAG = "WikitudeSDKController";
    /**
     * View size in pixels from setSize; while either value is 0, onFovChanged leaves the matrix
     * untouched.
     */
    private int mWidth;
    private int mHeight;
    /**
     * A 4x4 column-major matrix in the layout android.opengl.Matrix writes, shared by reference
     * through getProjectionMatrix.
     */
    private final float[] mProjectionMatrix = new float[16];

    private WikitudeSDK mWikitudeSDK;
    private ImageTracker mImageTracker;

    private TargetCollectionResource mTargetCollectionResource;
    private CloudRecognitionService mCloudRecognitionService;
    private ITrackerControlFactory mTrackerControlFactory;
    private WikitudeTrackerController mWikitudeTrackerController;
    /**
     * Set by provideRenderExtension and replaced each time the SDK asks for an extension.
     */
    CustomRenderExtension mRenderExtension;

    // Recognition Information
    private int mScanMinFrequency = 2000;
    /**
     * Starting attempt budget for a recognition run; init restores the current budget to this
     * value.
     */
    private int mTotalRecognitionTests = 5;
    /**
     * Budget for the current run; it doubles each time a run ends without a match (5, 10, 20, ...)
     * until init resets it.
     */
    private int mCurrentTotalRecognitionTests = mTotalRecognitionTests;
    /**
     * Counts unrecognized responses in the current run; startCloudRecognition and init reset it to
     * 0.
     */
    private int mCurrentRecognitionTests = 0;
    /**
     * Milliseconds between startCloudRecognition and the first request.
     */
    private int mRecognitionInitialDelay = 150;
    /**
     * Stops the loop; stopCloudRecognition or a match sets it, and startCloudRecognition clears
     * it.
     */
    private boolean mRecognitionCancelled = false;
    /**
     * Wall-clock start of the latest request, used to pace the next one.
     */
    private long mRecognitionStartTime;
    /**
     * Read once at construction, so a later preference change only affects a newly constructed
     * controller.
     */
    private boolean mUseExtendedTracking;

    // assets
    private AssetManager mAssetManager;
    private AssetManagerMode mScanMode;

    @Inject
    public WikitudeSDKController(AssetManager assetManager, ITrackerControlFactory trackerControlFactory, SharedPreferencesUtils sharedPrefs) {
        mAssetManager = assetManager;
        mTrackerControlFactory = trackerControlFactory;
        mUseExtendedTracking = sharedPrefs.getExtendedTracking();
    }

    /**
     * Must run before the lifecycle callbacks can do anything, because they skip all work while
     * mWikitudeSDK is null. Each call builds a new SDK instance.
     */
    public void init(BaseScanActivity activity, AssetManagerMode scanMode) {
        mWikitudeSDK = new WikitudeSDK(this);

        // The cast requires the factory to return a WikitudeTrackerController, as
        // TrackerControlFactory does.
        mWikitudeTrackerController = (WikitudeTrackerController) mTrackerControlFactory.getInstance();
        mScanMode = scanMode;

        mCurrentTotalRecognitionTests = mTotalRecognitionTests;
        resetRecognitionVars();

        NativeStartupConfiguration config = new NativeStartupConfiguration();
        // A non-empty configured key wins. Otherwise the key comes from the asset manager; if that
        // throws, the error is only logged and onCreate still runs without a key.
        if(ConfigConstants.WIKITUDE_KEY != null && !ConfigConstants.WIKITUDE_KEY.isEmpty()) {
            config.setLicenseKey(ConfigConstants.WIKITUDE_KEY);
        }
        else {
            try {
                config.setLicenseKey(mAssetManager.getLocalWikitudeKey());
            } catch (Exception e) {
                showErrorMessage(R.string.error_loading_wikitude_key);
            }
        }

        config.setCameraPosition(CameraSettings.CameraPosition.BACK);
        config.setCameraResolution(CameraSettings.CameraResolution.AUTO);
        config.setCamera2Enabled(true);

        mWikitudeSDK.onCreate(activity.getApplicationContext(), activity, config);
    }

    /**
     * Requires cloud setup to have completed, because executeRecognition uses
     * mCloudRecognitionService directly. The first request is posted on the calling thread's
     * Looper after mRecognitionInitialDelay ms.
     */
    public void startCloudRecognition() {
        mRecognitionCancelled = false;
        resetRecognitionVars();

        new Handler().postDelayed(() -> {
            Log.i(TAG, "execute recognition");
            executeRecognition();
        }, mRecognitionInitialDelay);
    }

    /**
     * Takes effect at the next response or before a paced retry; a request already in flight still
     * completes.
     */
    public void stopCloudRecognition() {
        mRecognitionCancelled = true;
    }

    private void executeRecognition() {
        // The listener is told the attempt index, which is 0 for the first request of a run.
        mWikitudeTrackerController.callOnRequestSent(mCurrentRecognitionTests);
        mRecognitionStartTime = new Date().getTime();
        mCloudRecognitionService.recognize(new CloudRecognitionServiceListener() {
            @Override
            public void onResponse(CloudRecognitionServiceResponse cloudRecognitionServiceResponse) {
                if (cloudRecognitionServiceResponse.isRecognized()) {
                    Log.d(TAG, "oooo onResponse target recognized " + cloudRecognitionServiceResponse.getTargetInformationsObject().getName() );
                    // A match ends the loop: the flag is set and no further request is issued.
                    mRecognitionCancelled = true;
                } else if (mRecognitionCancelled) {
                    // scan was cancelled, nothing more to do
                } else {
                    ++mCurrentRecognitionTests;
                    // Example with budget 5: the counter reaches 6 on the sixth miss, so six
                    // responses fail before not-found is reported with "6 tries". The next run
                    // then allows 10.
                    if (mCurrentRecognitionTests > mCurrentTotalRecognitionTests) {
                        // target never found
                        mCurrentTotalRecognitionTests = mCurrentTotalRecognitionTests * 2;
                        // No retry follows, so the loop stays stopped until startCloudRecognition
                        // is called again.
                        mWikitudeTrackerController.callOnTargetNotFound("Target not found after " + mCurrentRecognitionTests + " tries");
                    } else {
                        // retry to recognize
                        long now = new Date().getTime();
                        // Pacing keeps request starts at least mScanMinFrequency ms apart; for
                        // example, a 700 ms response leads to a 1300 ms sleep before the retry.
                        long diff = now-mRecognitionStartTime;
                        Log.d(TAG, "ooooo the diff: " + now + " : " + mRecognitionStartTime);
                        if(diff < mScanMinFrequency) {
                            long sleepTime = mScanMinFrequency - diff;
                            Log.d(TAG, "ooooo sleepTime: " + sleepTime);
                            try {
                                // The sleep blocks the thread that delivered the response. An
                                // interrupt is logged and ends the loop without a retry.
                                Thread.sleep(sleepTime);
                                if(!mRecognitionCancelled) {
                                    executeRecognition();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                        else {
                            executeRecognition();
                        }
                    }
                }
            }
            @Override
            public void onError(WikitudeError wikitudeError) {
                // An error is reported to the listener and ends the loop; no retry is made.
                mWikitudeTrackerController.callOnError(wikitudeError.getMessage());
            }
        });
    }

    private void resetRecognitionVars() {
        mCurrentRecognitionTests = 0;
    }


    /**
     * Offline tracking is used when cloud recognition is disabled or the scan mode is TESTING;
     * otherwise a cloud service is created.
     */
    private void setupImageTracker() {
        // determine if testing and using local tracking file
        if(!ConfigConstants.USING_CLOUD_RECOGNITION || mScanMode == AssetManagerMode.TESTING) {
            setupOfflineRecognition();
        }
        else {
            setupCloudRecognition();
        }
    }

    private void setupOfflineRecognition() {
        // use local tracking file
        String trackingFileUrl = "file:///" + mAssetManager.getLocalTrackingFile();
        ImageTrackerConfiguration trackerConfig = null;
        // When extended tracking is off, a null configuration is passed; when it is on, the
        // extended-targets list holds the single entry "*".
        if(mUseExtendedTracking) {
            trackerConfig = new ImageTrackerConfiguration();
            trackerConfig.setExtendedTargets(new String[]{"*"});
        }
        // The collection resource is kept in a field so onDestroy can release it.
        mTargetCollectionResource = mWikitudeSDK.getTrackerManager().createTargetCollectionResource(
                trackingFileUrl);

        mImageTracker = mWikitudeSDK.getTrackerManager().createImageTracker(
                mTargetCollectionResource,
                mWikitudeTrackerController,
                trackerConfig);

        // Reported synchronously here, unlike cloud mode, where the report waits for
        // onInitialized.
        mWikitudeTrackerController.callOnWikitudeInitialized("Success");
    }

    /**
     * Initialization is asynchronous: mImageTracker is assigned only in onInitialized, so until
     * then each onResume sees it as null and runs setup again. On failure only callOnError is
     * sent, and no tracker exists.
     */
    private void setupCloudRecognition() {
        Log.d(TAG, "ooooo setupCloudRecognition");

        // Create a cloud recognition service instance
        mCloudRecognitionService = mWikitudeSDK.getTrackerManager().createCloudRecognitionService(
                ConfigConstants.CLOUD_CLIENT_TOKEN,
                ConfigConstants.GROUP_ID,
                ConfigConstants.TARGET_COLLECTION_ID,
                new CloudRecognitionServiceInitializationCallback() {
                    @Override
                    public void onError(WikitudeError wikitudeError) {
                        Log.e(TAG, "ooooo Cloud Recognition Service failed to initialize. Reason: " + wikitudeError.getMessage());
                        mWikitudeTrackerController.callOnError("Cloud Recognition Service failed to initialize. Reason: " + wikitudeError.getMessage());
                    }

                    @Override
                    public void onInitialized() {
                        Log.d(TAG, "ooooo cloudRec onInitialized");
                        ImageTrackerConfiguration trackerConfig = null;
                        if(mUseExtendedTracking) {
                            trackerConfig = new ImageTrackerConfiguration();
                            trackerConfig.setExtendedTargets(new String[]{"*"});
                        }
                        // Pass the cloud recognition service to an ImageTracker
                        mImageTracker = mWikitudeSDK.getTrackerManager().createImageTracker(
                                mCloudRecognitionService,
                                mWikitudeTrackerController,
                                trackerConfig);
                        mWikitudeTrackerController.callOnWikitudeInitialized("Success");
                    }
                },
                null
        );
    }



    /**
     * Must be called with non-zero sizes before a FOV change, or the projection matrix is not
     * computed.
     */
    public void setSize(int width, int height){
        mWidth = width;
        mHeight = height;
    }

    /**
     * Returns the live array, not a copy; its contents change whenever onFovChanged recomputes it.
     */
    public float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    /**
     * Requires init first, because mWikitudeSDK is dereferenced without a check.
     */
    public View getWikitudeView() {
        return mWikitudeSDK.setupWikitudeGLSurfaceView();
    }

    /**
     * Returns null until init has created the SDK.
     */
    public CameraManager getWikitudeCameraManager() {
        if(mWikitudeSDK != null) {
            return mWikitudeSDK.getCameraManager();
        }
        return null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if(mWikitudeSDK != null) {
            mWikitudeSDK.onPause();
        }
    }

    /**
     * Tracker setup is deferred to resume so that it happens after onCreate, and it runs again
     * only while mImageTracker is still null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if(mWikitudeSDK != null) {
            if (mImageTracker == null) {
                setupImageTracker();
            }
            mWikitudeSDK.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The tracker and target collection are destroyed through the tracker manager before the
        // cache is cleared and the SDK itself is destroyed.
        if(mWikitudeSDK != null) {
            Log.d(TAG, "XXX WikitudeSDK onDestroy ");
            if (mImageTracker != null) {
                mWikitudeSDK.getTrackerManager().destroyImageTracker(mImageTracker);
            }

            if (mTargetCollectionResource != null) {
                mWikitudeSDK.getTrackerManager().destroyTargetCollectionResource(mTargetCollectionResource);
            }

            mWikitudeSDK.clearCache();
            mWikitudeSDK.onDestroy();
        }
    }


    /**
     * Logs the numeric resource id rather than the resolved string; nothing is shown to the user.
     */
    private void showErrorMessage(int msgId) {
        String msg = "************Failed to create target collection " + msgId;
        Log.d(TAG, msg);
    }

    @Override
    public RenderExtension provideRenderExtension() {
        // A new extension is created on every call, and the field keeps the most recent one.
        mRenderExtension = new CustomRenderExtension();
        return mRenderExtension;
    }

    @Override
    public void onRenderingApiInstanceCreated(RenderSettings.RenderingAPI renderingAPI) {
        // Any API other than OPENGL_ES_3 is logged as OpenGL ES 2.0.
        Log.d(TAG, "Rendering connection was created with rendering API " + (renderingAPI == RenderSettings.RenderingAPI.OPENGL_ES_3 ? "OpenGL ES 3.0" : "OpenGL ES 2.0"));
    }

    @Override
    public synchronized void onFovChanged(float newFOV) {
        Log.d(TAG, "w= " + mWidth + " h= " + mHeight + " fov= " + newFOV);
        // Skipped while the size is unknown, which avoids a zero or undefined aspect ratio.
        // Example: 1080x1920 gives an aspect of 0.5625, with fovy in degrees, near plane 0.05 and
        // far plane 5000.
        if (mWidth != 0 && mHeight != 0) {
            Matrix.perspectiveM(
                    mProjectionMatrix, 0,
                    newFOV,
                    (float) mWidth / (float) mHeight,
                    0.05f, 5000.0f);
        }
    }

}
