/*
 * Base activity for an AR scanning screen. It injects an SDK controller, an asset manager and a
 * ScanPresenter, and subclasses supply the WebView and the UI callbacks. A subclass must call
 * initAR with its WebView before onStart; initAR binds the presenter and asks for the camera
 * permission, and once that is granted the tracker starts and its camera view goes in beneath the
 * WebView. onStart wraps the WebView and loads the presenter's empty page with a JS bridge.
 * onResume starts a timer of about 30 ticks per second that sends the tracked target's matrices to
 * the page as JavaScript calls, and those calls are dropped while the activity is paused or
 * rotating.
 */
package rocks.innovation.wharprintlib.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.wikitude.tracker.ImageTarget;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.ar.ITrackerController;
import rocks.innovation.wharprintlib.ar.JSBridge;
import rocks.innovation.wharprintlib.ar.WHWebView;
import rocks.innovation.wharprintlib.ar.WikitudeSDKController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.NetworkConnection;
import rocks.innovation.wharprintlib.sharing.ImageCapture;
import rocks.innovation.wharprintlib.ui.ScreenshotPresenter;
import rocks.innovation.wharprintlib.util.ARActivityUtils;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.ThreeDUtils;

abstract public class BaseScanActivity extends AppCompatActivity
        implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        ScreenshotPresenter,
        ImageCapture.OnScreenshotListener {
    private static final String TAG = "Scan";
    /**
     * Set in onPause when configurations change and cleared after a delay; while it is true,
     * callWebViewFromUIThread and sendTrackingLost send nothing to the page.
     */
    public boolean mDoingRotation = false;
    /**
     * Changed only in onCreate from the "scanMode" extra, and saved under MODE in
     * onSaveInstanceState.
     */
    protected AssetManagerMode mScanMode = AssetManagerMode.PROD;

    @Inject
    WikitudeSDKController mWikitudeSDKController;

    /**
     * Taken from the presenter in initAR; redrawWebView reads the current image target from it.
     */
    private ITrackerController mWikitudeTrackerController;

    @Inject
    AssetManager mAssetManager;

    /**
     * Created in onStart around mWebView, so the methods that use it without a null check depend
     * on onStart having run.
     */
    private WHWebView mWHWebView;

    /**
     * Set by initAR, and it must be set before onStart wraps it.
     */
    private WebView mWebView;

    @Inject
    ScanPresenter mScanPresenter;

    private WindowManager mWindowManager;

    /**
     * Built once in onCreate, registered in onResume and unregistered in onPause, so it listens
     * only while the activity is resumed.
     */
    private BroadcastReceiver mConnReceiver;

    /**
     * Request codes that onRequestPermissionsResult uses to tell the three permission requests
     * apart.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CONTACT_PERMISSION = 1;
    private static final int REQUEST_CALENDAR_PERMISSION = 2;

    private static final String MODE = "mode";

    private Disposable mRedrawInterval;
    /**
     * Milliseconds between redraw ticks: 1000 / 33 gives about 30.3 ticks per second.
     */
    private static final int refreshRate = 33; // 30 FPS
    /**
     * Milliseconds before mDoingRotation is cleared after a configuration change; onPause waits
     * twice as long, 1600 ms.
     */
    private static final int mOrientationDelay = 800;

    /**
     * Starts as true, so nothing is drawn or sent to the page before the first onResume.
     */
    private boolean mIsPaused = true;
    /**
     * Last known connection state; the receiver acts only when the current state differs from it,
     * so repeated broadcasts with the same state change nothing.
     */
    private boolean mHasConnection = true;

    /**
     * Projection matrix JSON last sent to the page; openPage empties it so the first tick on a new
     * page sends the full tracking info again.
     */
    private String oldPM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "&&&& onCreate");

        // Injection has to come first, because the extras handling and the observer registration
        // below use the injected fields.
        ConfigConstants.getWHAPPComponent().inject(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras the asset manager is left alone. A "scanMode" of "testMode" selects
        // TESTING, any other non-null value selects PROD, and a missing value keeps the current
        // mode but still passes it to the asset manager.
        if (bundle != null) {
            String mode = bundle.getString("scanMode");
            if (mode != null && mode.equals("testMode")) {
                mScanMode = AssetManagerMode.TESTING;
            } else if (mode != null) {
                mScanMode = AssetManagerMode.PROD;
            }
            mAssetManager.setMode(mScanMode);
        }

        // Registering them as lifecycle observers lets the controller and the presenter follow
        // this activity's lifecycle events.
        getLifecycle().addObserver(mWikitudeSDKController);
        getLifecycle().addObserver(mScanPresenter);

        // Only builds the receiver; it is registered later, in onResume.
        setupBroadCastReceiver();
    }

    protected void initAR(WebView webView) {
        Log.d(TAG, "&&&& initAR");

        // The offline UI is chosen when cloud recognition is off or the activity is in test mode;
        // callOnScanning tests the same condition.
        if (!ConfigConstants.USING_CLOUD_RECOGNITION || mScanMode == AssetManagerMode.TESTING) {setupOfflineRecognitionUI();}
        else {
            setupCloudRecognitionUI();
        }

        mWebView = webView;

        mWindowManager = getWindowManager();

        // Binding happens before checkPermissions, which starts the tracker at once if the camera
        // permission is already granted.
        mScanPresenter.bind(this);

        mWikitudeTrackerController = mScanPresenter.getWikitudeTrackerController();

        // Starts the tracker synchronously if the permission is already held; otherwise the
        // tracker starts from onRequestPermissionsResult.
        checkPermissions();
    }

    public void initWebViewContent() {
        Log.d(TAG, "******** initWebViewContent *************");
        // Runs on every onStart, so each start reloads the presenter's empty page and attaches a
        // new JSBridge; both steps are posted through runOnUiThread.
        openPage(mScanPresenter.getEmptyURL());
        addJavaScriptInterface(new JSBridge(mScanPresenter));
    }

    private void setupBroadCastReceiver() {
        mConnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean currentConnection = NetworkConnection.haveNetworkConnection(context);
                // Either transition drops and rebuilds the presenter's subscriptions. Going from
                // online to offline (stored true, current false) also shows the offline toast.
                if (currentConnection && !mHasConnection) {
                    mHasConnection = true;
                    mScanPresenter.unsubscribeToAllSubscription();
                    mScanPresenter.setupSubscriptions();
                } else if (!currentConnection && mHasConnection) {
                    mHasConnection = false;
                    mScanPresenter.unsubscribeToAllSubscription();
                    mScanPresenter.setupSubscriptions();
                    Toast.makeText(context, getString(R.string.network_error_message_connection_offline), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "XXX onSaveInstanceState " + mScanMode);
        outState.putSerializable(MODE, mScanMode);
    }

    private void initWikitudeTracker() {
        Log.d(TAG, "&&&& initWikitudeTracker");

        // init must run before setupRendererContent, which adds the controller's view.
        mWikitudeSDKController.init(this, mScanMode);

        setupRendererContent();
    }

    /**
     * Inserts the camera view at index 0 of the WebView's parent, so it is drawn beneath the
     * WebView and the page renders over the camera image; the parent has to be a ViewGroup.
     */
    private void setupRendererContent() {
        Log.d(TAG, "&&&& setupRendererContent");
        ((ViewGroup) mWebView.getParent()).addView(mWikitudeSDKController.getWikitudeView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * onWebScreenshotTaken casts this view to SurfaceView.
     */
    protected View getCameraView() {
        return mWikitudeSDKController.getWikitudeView();
    }

    abstract public void onLoading();

    abstract public void onLoadingFinished(ScanPresenter.UnpackedMode unpackedMode);

    abstract public void showProgress(double progress);

    abstract public void showMessage(int stringResourceId);

    abstract public void showMessage(String message);

    /**
     * Empty default that subclasses may override; callOnScanning calls it when cloud recognition
     * is in use.
     */
    public void onReadyToScan() {
    }

    abstract public void onTargetRecognized();

    abstract public void showScanMessage(boolean isTestMode);

    public void returnToMainMenu() {
    }

    abstract public void onScanning();

    abstract public void onAugmentationsUnpacked();

    abstract public void showDownloadSpeed(String speed);

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Hands the new display size to the SDK before the delayed reset of mDoingRotation, which
        // comes 800 ms later.
        setSize();
        ThreeDUtils.init();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "@@ conf change: landscape");
        } else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "@@ conf change: portrait");
        }
        // new Handler() binds to the calling thread's looper, which here is the main thread.
        Handler h = new Handler();
        h.postDelayed(() -> {
            Log.i(TAG, "@@ This'll run mOrientationDelay milliseconds later");
            mDoingRotation = false;
        }, mOrientationDelay);
    }

    @Override
    protected void onPause() {

        Log.d(TAG, "&&&& onPause");

        // Every step shares this one try, so an exception skips the remaining steps and is only
        // logged; super.onPause still runs after the catch.
        try {
            // Pause the renderer
            mIsPaused = true;
            // Stops the redraw timer; onResume starts a new one.
            mRedrawInterval.dispose();
            Log.d(TAG, "@@ onPause()");

            // While the activity is being recreated for a configuration change, calls to the page
            // are held back for 1600 ms.
            if (isChangingConfigurations()) {
                mDoingRotation = true;
                Handler h = new Handler();
                h.postDelayed(() -> {
                    Log.i(TAG, "@@ Setting back rotations This'll run mOrientationDelay*2 milliseconds later");
                    mDoingRotation = false;
                }, mOrientationDelay * 2);
            }

            unregisterReceiver(mConnReceiver);

            mWHWebView.pause();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "&&&& onResume");

        // The current state is read before registration, so when the receiver is registered it
        // reacts only to a real change and not to the first broadcast it gets.
        mHasConnection = NetworkConnection.haveNetworkConnection(this);

        // Cleared before the timer starts, so its first tick can draw.
        mIsPaused = false;

        if (mWHWebView != null) {
            mWHWebView.resume();
        }

        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        setSize();
        // Shows the scanning UI again on every resume.
        callOnScanning();

        // A fresh subscription on every resume, matching the dispose in onPause.
        subscribeToDrawInterval();

        super.onResume();
    }

    /**
     * Passes the full display size in pixels to the SDK and, when a camera manager exists,
     * registers the controller for field-of-view changes; if there is none, it only logs.
     */
    private void setSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        mWikitudeSDKController.setSize(width, height);
        if (mWikitudeSDKController.getWikitudeCameraManager() != null) {
            mWikitudeSDKController.getWikitudeCameraManager().setRenderingCorrectedFovChangedListener(mWikitudeSDKController);
        } else {
            Log.e(TAG, "There wasn't possible to retrieve the Wikitude Camera Manager");
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "&&&& onStart");
        super.onStart();
        // Depends on mWebView from initAR; every start replaces the wrapper with a new one before
        // the page reloads.
        mWHWebView = new WHWebView(mWebView, this);
        initWebViewContent();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "&&&& onStop");
        super.onStop();
        // Cloud recognition stops on every stop; the protected startCloudRecognition lets
        // subclasses start it again.
        stopCloudRecognition();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "&&&& onDestroy");
        // The presenter is unbound before the web view wrapper is destroyed.
        mScanPresenter.unBind();
        mWHWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Each request asks for exactly one permission, so exactly one result is expected, except
        // the calendar's, which asks for writing and for the reading EventProvider also needs. An
        // empty result, as from a cancelled request, and a denied camera permission only reach the
        // log.
        if (requestCode == REQUEST_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initWikitudeTracker();
        } else if (requestCode == REQUEST_CONTACT_PERMISSION && grantResults.length == 1) {
            mScanPresenter.onContactPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else if (requestCode == REQUEST_CALENDAR_PERMISSION && grantResults.length == 2) {
            // Both calendar results must be granted; for example, write granted and read denied
            // passes false.
            mScanPresenter.onCalendarPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED);
        } else
            Log.d(TAG, "we don't have permissions!!!");
    }

    public void checkPermissions() {
        // If the permission is already granted the tracker starts now; otherwise the answer
        // arrives in onRequestPermissionsResult under REQUEST_CAMERA.
        int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA");

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA);
        } else {
            initWikitudeTracker();
        }
    }

    protected void setScanMessage() {
        // Posted to the UI thread; showScanMessage receives true only in TESTING mode.
        runOnUiThread(() -> {
            if (mScanMode == AssetManagerMode.TESTING) {
                showScanMessage(true);
            } else {
                showScanMessage(false);
            }
        });
    }

    public void onLinkChangedCalled(String url) {
        Log.i(TAG, "XXXX **** onLinkChangeCalled");
        runOnUiThread(() -> {
            try {

                // The string "undefined", compared without regard to case, is rejected by
                // throwing, so it reaches the same catch that logs it and shows the error dialog.
                if (url.equalsIgnoreCase("undefined"))
                    throw new Exception("URL is not well formed: " + url);

                Uri weburi = Uri.parse(url);
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(this, R.color.konicaminolta_blue));
                CustomTabsIntent customTabsIntent = builder.build();
                // Opens the URL in a Custom Tab with a toolbar colour taken from resources; any
                // failure here also goes to showErrorDialog.
                customTabsIntent.launchUrl(this, weburi);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                showErrorDialog(e.getMessage());
            }
        });
    }

    public boolean haveNetworkConnection() {
        // Returns the state cached by onResume and the receiver; it does not check the network
        // again.
        return mHasConnection;
    }

    public void openPage(final String url) {
        Log.d(TAG, "******** openPage: " + url);
        // Emptying oldPM makes the next redraw send the projection matrix to the new page.
        oldPM = "";
        try {
            // On the UI thread runOnUiThread runs the lambda at once, so its exceptions reach this
            // catch; from any other thread the lambda is only queued.
            runOnUiThread(() -> mWHWebView.openPage(url));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            Toast.makeText(BaseScanActivity.this, getString(R.string.error_loading_au_engine) + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void addJavaScriptInterface(final JSBridge pJsb) {
        Log.d(TAG, "XXX addJavaSCript Interface");
        runOnUiThread(() -> mWHWebView.setupJSBridge(pJsb));
    }

    public void showToastMessage(final int stringResourceId) {
        Toast.makeText(BaseScanActivity.this, stringResourceId, Toast.LENGTH_LONG).show();
    }

    public void showSpeed(double speed) {
        // Uses Locale.US with grouping and no decimals, so 1234.56 becomes "1,235 kB/s".
        runOnUiThread(() -> showDownloadSpeed(String.format(Locale.US, "%,.0f kB/s", speed)));
    }

    public String getScreenOrientation() {
        // mWindowManager is set in initAR, so this relies on initAR having run.
        return ARActivityUtils.getScreenOrientation(mWindowManager);
    }

    /**
     * Both overloads post to the UI thread; the pause and rotation check happens when the post
     * runs, not when it is queued.
     */
    public void callWebView(final String jsResponse) {
        try {
            runOnUiThread(() -> callWebViewFromUIThread(jsResponse, null));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

    }

    public void callWebView(final String jsResponse, ValueCallback<String> resultCallback) {
        try {
            runOnUiThread(() -> callWebViewFromUIThread(jsResponse, resultCallback));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

    }

    public void callWebViewFromUIThread(final String jsResponse, final ValueCallback<String> resultCallback) {
        // A call made while paused or rotating is dropped, not queued, so the page never receives
        // it.
        if (!mIsPaused && !mDoingRotation) {
            mWHWebView.callJavascript(jsResponse, resultCallback);
        }
    }

    public void showErrorDialog(final String pMsg) {
        Log.e(TAG, pMsg);
        runOnUiThread(() -> showErrorMessage(pMsg));
    }

    public void showErrorDialog(final int pMsg) {
        Log.e(TAG, getString(pMsg));
        runOnUiThread(() -> showErrorMessage(getString(pMsg)));
    }

    abstract public void showErrorMessage(String message);

    /**
     * Empty hooks; initAR picks one of these two according to the recognition mode.
     */
    public void setupCloudRecognitionUI() {
    }

    public void setupOfflineRecognitionUI() {
    }

    private void subscribeToDrawInterval() {
        // Ticks come from the io scheduler every 33 ms. onBackpressureLatest keeps only the newest
        // tick when the main thread falls behind, so redraws are skipped rather than piled up, and
        // the redraw itself runs on the main thread.
        mRedrawInterval =
                Flowable
                        .interval(refreshRate, TimeUnit.MILLISECONDS, Schedulers.io())
                        .onBackpressureLatest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            if (!mIsPaused) redrawWebView();
                        });
    }

    public void sendTrackingLost() {
        Log.d(TAG, "@@@@@ sendTrackingLost, doingRotation =" + mDoingRotation);
        // Skipped during rotation here, and callWebView checks mDoingRotation again when the post
        // runs.
        if (!mDoingRotation) {
            callWebView("wh_trackingLost()");
        }
    }

    /**
     * Runs on each tick and sends nothing until the presenter reports its content as loaded; any
     * exception ends that tick only, and the timer keeps running.
     */
    private void redrawWebView() {

        try {

            ImageTarget scannedTarget = mWikitudeTrackerController.getImageTarget();

            if (mScanPresenter.getIsContentLoaded()) {

                float[] projMatrix = mWikitudeSDKController.getProjectionMatrix();
                String currViewMatrix = ThreeDUtils.convertFloatArrToJSON(ThreeDUtils.getDamped(scannedTarget.getViewMatrix()));
                String newPMTemp = ThreeDUtils.convertFloatArrToJSON(projMatrix);

                // The full wh_updateTrackingInfo call, with projection, view matrix and
                // orientation, goes out only when the projection JSON differs from the last one
                // sent. For a steady projection, the first tick sends it and every later tick
                // sends only wh_setViewMatrix.
                if (!oldPM.equals(newPMTemp)) {
                    String command = "wh_updateTrackingInfo(" + newPMTemp + ", " + currViewMatrix + ", \"" + getScreenOrientation() + "\")";
                    callWebViewFromUIThread(command, null);
                    oldPM = newPMTemp;
                } else {
                    String command = "wh_setViewMatrix(" + currViewMatrix + ")";
                    callWebViewFromUIThread(command, null);
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR " + e.getMessage());
        }
    }

    // CLOUD

    protected void startCloudRecognition() {
        mWikitudeSDKController.startCloudRecognition();
    }

    private void stopCloudRecognition() {
        mWikitudeSDKController.stopCloudRecognition();
    }

    public void callOnScanning() {
        runOnUiThread(() -> {
            // Offline or test mode leads to onScanning, and cloud recognition leads to
            // onReadyToScan, matching the choice made in initAR.
            if (!ConfigConstants.USING_CLOUD_RECOGNITION || mScanMode == AssetManagerMode.TESTING)
                onScanning();
            else
                onReadyToScan();
        });
    }

    /**
     * These recognition callbacks only log.
     */
    public void onARInitialized(String message) {
        Log.d(TAG, "ooooo onARInitialized: " + message);
    }

    public void onRecognitionFailed(String message) {
        Log.d(TAG, "ooooo onRecognitionFailed: " + message);
    }

    public void onRecRequestSent(int currentTry) {
        Log.d(TAG, "ooooo onRecRequestSent tries: " + currentTry);
    }

    @Override
    public void onShareButtonClicked() {
        // Native views are hidden before the page is asked for its screenshot; onScreenshotTaken
        // shows them again.
        onHideNativeViews();
        callWebView("wh_takeScreenShot()");
    }

    @Override
    public void onScreenshotTaken(File mediaFile) {
        // Share screenshot
        shareScreenShot(mediaFile);

        // Show the native views again once the screenshot is taken
        onShowNativeViews();
        // The page is told the capture is done once the share chooser has been started.
        callWebView("wh_onScreenShotTaken()");
    }

    public void onWebScreenshotTaken(String dataUrl) {
        // dataUrl must be a base64 PNG data URL, because ImageCapture strips that prefix; the
        // camera view must be a SurfaceView, or the cast throws ClassCastException.
        ImageCapture.get().merge2DScenes((SurfaceView) getCameraView(), mWebView, dataUrl, this);
    }

    // Screenshot

    private void shareScreenShot(File mediaFile) {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            Uri screenshotUri;
            sharingIntent.setType("image/jpg");
            // The authority must match a FileProvider declared as the package name plus
            // ".provider" whose paths cover the file; otherwise getUriForFile throws
            // IllegalArgumentException, which is caught and logged below.
            screenshotUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider", mediaFile);
            // Grants the receiving app read access to the content URI.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(Intent.createChooser(sharingIntent, "Share image using"));
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    protected boolean isShareFeatureAvailable() {
        // Requires API level 24 (N), where PixelCopy, which ImageCapture uses, first appears, and
        // also requires the "screenshot" feature flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FeatureManager.get().hasFeature("screenshot");
    }

    public void askContactPermissions() {
        // A single permission, so onRequestPermissionsResult expects exactly one result under
        // REQUEST_CONTACT_PERMISSION.
        ActivityCompat.requestPermissions(
                this,
                new String[]{"android.permission.WRITE_CONTACTS"},
                REQUEST_CONTACT_PERMISSION);
    }

    public void askCalendarPermissions() {
        // Two permissions in one request, so onRequestPermissionsResult expects two results in
        // this order.
        ActivityCompat.requestPermissions(
                this,
                new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"},
                REQUEST_CALENDAR_PERMISSION);
    }
}
