/*
 * Runs an AR placement screen. The Wikitude SDK draws the camera through a GLSurfaceView placed
 * behind the layout, an instant tracker supplies view matrices, and a WebView page reached through
 * WHWebView and a JS bridge draws the content. prepareViews builds the web view first and then the
 * SDK, whose platform check creates the tracker and opens the start page. Page callbacks start a
 * 33 ms loop that pushes the latest view matrix into the page, and mark the page ready so FOV and
 * projection can be sent. Every JavaScript call is dropped unless the activity is resumed and the
 * page is ready. The place and reset buttons switch the tracker between Initializing and Tracking.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.ar.IWHJSBridgeListener;
import at.sydevia.konicaminolta.domain.ar.WHJSBridge;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;
import at.sydevia.konicaminolta.presentation.AnalyticsActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.wikitude.NativeStartupConfiguration;
import com.wikitude.WikitudeSDK;
import com.wikitude.camera.CameraManager;
import com.wikitude.common.WikitudeError;
import com.wikitude.common.camera.CameraSettings;
import com.wikitude.common.rendering.InternalRendering;
import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.common.rendering.RenderSettings.RenderingAPI;
import com.wikitude.tracker.InitializationPose;
import com.wikitude.tracker.InstantTarget;
import com.wikitude.tracker.InstantTracker;
import com.wikitude.tracker.InstantTrackerListener;
import com.wikitude.tracker.InstantTrackingState;
import com.wikitude.tracker.Plane;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.ar.WHWebView;
import rocks.innovation.wharprintlib.util.ARActivityUtils;
import rocks.innovation.wharprintlib.util.ThreeDUtils;

public class InstantTrackingActivity extends AnalyticsActivity implements InstantTrackerListener, InternalRendering, CameraManager.FovChangedListener, IWHJSBridgeListener {

  private static final String TAG = InstantTrackingActivity.class.getSimpleName();
  /**
   * About 30 redraw ticks per second.
   */
  private static final int REFRESH_RATE = 33; //ms
  /**
   * In metres; passed to the tracker once it has been created.
   */
  private static final float DEVICE_HEIGHT_ABOVE_GROUND = 1.6f; //meter
  /**
   * Static, so all instances of the activity share it; onResume and onPause set it and
   * callWebViewFromUIThread checks it before each call.
   */
  private static boolean isPaused = false;

  @BindView(R.id.instant_tracking) ViewGroup rootLayout;
  @BindView(R.id.view_move_device) AppCompatImageView moveDeviceView;
  @BindView(R.id.place_container) ViewGroup placeContainer;
  @BindView(R.id.btn_back) AppCompatImageView backView;
  @BindView(R.id.btn_reset) AppCompatImageView resetBtn;
  @BindView(R.id.web_view) WebView webView;
  @BindView(R.id.view_title) AppCompatTextView titleView;

  private WikitudeSDK wikitudeSDK;
  private InstantTracker instantTracker;
  /**
   * Written by tracker callbacks and read by the button handlers; volatile makes each write
   * visible to the other thread.
   */
  private volatile InstantTrackingState currentTrackingState = InstantTrackingState.Initializing;
  /**
   * Stays null until the first pose or target arrives, and both redraw paths skip while it is
   * null. The array reference is replaced on each update, not filled in.
   */
  private volatile float[] viewMatrix;
  /**
   * A 4x4 matrix in 16 floats, filled in place by Matrix.perspectiveM in onFovChanged.
   */
  private volatile float[] projectionMatrix = new float[16];
  private volatile String screenOrientation;
  /**
   * NaN until the first FOV callback; onAugmentationsUnpacked resends this value, and NaN skips
   * the projection work.
   */
  private volatile float fieldOfView = Float.NaN;

  private WHWebView whWebView;
  /**
   * Set once the index page loads, so onResume knows it may restart the redraw loop.
   */
  private AtomicBoolean isWebViewContentLoaded = new AtomicBoolean(false);
  /**
   * Set once augmentations are unpacked; it gates every JavaScript call and the "surface found"
   * UI.
   */
  private AtomicBoolean isWebViewContentReady = new AtomicBoolean(false);
  /**
   * True between a place and a reset; while set, pose updates keep the place prompt hidden.
   */
  private AtomicBoolean isUserActionHappened = new AtomicBoolean(false);
  /**
   * Null whenever no loop runs; subscribeToDrawInterval creates one only if null, and
   * disposeRedrawInterval resets it to null.
   */
  private Disposable redrawInterval;

  @Inject
  ModeInteractor workPlaceModeInteractor;
  @Inject
  TriggerResponseInteractor triggerResponseInteractor;
  @Inject
  ModelLanguageInteractor languageInteractor;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_instant_tracking;
  }

  @Override
  public void prepareInjection() {
    App.get().getAppComponent().inject(InstantTrackingActivity.this);
  }

  @Override
  public void prepareViews(Bundle savedInstanceState) {
    // whWebView must exist before the SDK's platform check, because that callback opens the start
    // page in it.
    prepareInitialState();
    prepareWikitudeSdk();
  }

  private void prepareInitialState() {
    setScreenTitle(R.string.instant_tracking_detecting_surface);
    updateCurrentTrackingState(InstantTrackingState.Initializing);

    moveDeviceView.setVisibility(View.VISIBLE);
    backView.setVisibility(View.VISIBLE);
    resetBtn.setVisibility(View.GONE);
    placeContainer.setVisibility(View.GONE);
    titleView.setVisibility(View.VISIBLE);

    setupWebView();
  }

  private void setScreenTitle(int titleRes) {
    if (titleView != null) {
      titleView.setText(titleRes);
    }
  }

  private void setScreenTitle(String title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  private void prepareWikitudeSdk() {
    wikitudeSDK = new WikitudeSDK(this);

    NativeStartupConfiguration startupConfiguration = new NativeStartupConfiguration();
    startupConfiguration.setLicenseKey(ConfigConstants.WIKITUDE_KEY);
    // Both OpenGL ES 3 and 2 are offered; onRenderingApiInstanceCreated logs which one the SDK
    // used.
    startupConfiguration.setRenderingAPI(RenderingAPI.OPENGL_ES_3, RenderingAPI.OPENGL_ES_2);
    startupConfiguration.setCameraPosition(CameraSettings.CameraPosition.BACK);

    wikitudeSDK.onCreate(getApplicationContext(), this, startupConfiguration);

    checkArCoreAvailability();
    setupCamera();
    setupRendererContent();
  }

  private void checkArCoreAvailability() {
    // The tracker is created only inside this callback. The start page is opened for every result
    // but CHECKING_QUERY_ONGOING.
    wikitudeSDK.getTrackerManager().isPlatformAssistedTrackingSupported(availability -> {
      switch (availability) {
        case INDETERMINATE_QUERY_FAILED:
          onArIndeterminateQueryFailedState();
          break;
        case CHECKING_QUERY_ONGOING:
          // the query will eventually result in a supported or unsupported state, we can not take action here yet
          break;
        case SUPPORTED_UPDATE_REQUIRED:
          onArSupportedUpdateRequiredState();
          break;
        case SUPPORTED:
          onArSupportedState();
          break;
        case UNSUPPORTED:
          onArUnSupportedState();
          break;
        // Any other value only logs: no tracker is created and no page is opened.
        default:
          Log.d(TAG, "Running with ARCore");
      }
    });
  }

  private void setupCamera() {
    CameraManager cameraManager = wikitudeSDK.getCameraManager();
    // When a camera manager exists, rendering-corrected FOV changes reach onFovChanged.
    if (cameraManager != null) {
      cameraManager.setRenderingCorrectedFovChangedListener(this);
    }
  }

  private void setupRendererContent() {
    GLSurfaceView wikitudeGLSurfaceView = wikitudeSDK.setupWikitudeGLSurfaceView();
    // Index 0 makes the camera surface the first child, drawn beneath the web view and buttons.
    rootLayout.addView(wikitudeGLSurfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private void onArIndeterminateQueryFailedState() {
    Log.d(TAG, "It could not be determined if ARCore is supported");
    // As without ARCore: the page is opened without the ARCore flag.
    onArUnSupportedState();
  }

  private void onArUnSupportedState() {
    Log.d(TAG, "Running without ARCore");
    // The unsupported path always creates a tracker and then opens the page without the ARCore
    // flag.
    instantTracker = wikitudeSDK.getTrackerManager().createInstantTracker(this, null);
    setDeviceHeightAboveGround();
    whWebView.openPage(getStartPageUrl(false));
  }

  private void onArSupportedUpdateRequiredState() {
    Log.d(TAG, "onArSupportedUpdateRequiredState");
    onArSupportedState();
  }

  private void onArSupportedState() {
    Log.d(TAG, "onArSupportedState");
    // A tracker that already exists is reused, so a repeated callback does not create a second
    // one.
    if (instantTracker == null) {
      Log.d(TAG, "Running with ARCore");
      instantTracker = wikitudeSDK.getTrackerManager().createInstantTracker(this, null);
    }
    setDeviceHeightAboveGround();
    whWebView.openPage(getStartPageUrl(true));
  }

  private void setDeviceHeightAboveGround() {
    if (instantTracker != null) {
      instantTracker.setDeviceHeightAboveGround(DEVICE_HEIGHT_ABOVE_GROUND);
    }
  }

  private void setupWebView() {
    whWebView = new WHWebView(webView, App.get());
    WHJSBridge bridge = new WHJSBridge(this);
    whWebView.setupJSBridge(bridge);
  }

  private String getStartPageUrl(boolean withArcore) {
    // The query part of the trigger content is cut off. For example, "a/index.html?x=1" becomes
    // "a/index.html", then "a/index.html?mode=M&language=L&instant=true" with "&arcore=true"
    // appended when withArcore is set.
    String fullTriggerId = triggerResponseInteractor.getTriggerContent();
    if (fullTriggerId.contains("?")) {
      fullTriggerId = fullTriggerId.split("\\?")[0];
    }

    String url = "%1$s?mode=%2$s&language=%3$s&instant=true";
    if (withArcore) {
      url += "&arcore=true";
    }
    return String.format(Locale.US, url,
        fullTriggerId,
        workPlaceModeInteractor.getWorkPlaceMode(),
        languageInteractor.getLanguage());
  }

  @Override
  public RenderExtension provideRenderExtension() {
    return new CustomRenderExtension();
  }

  @Override
  public void onRenderingApiInstanceCreated(RenderingAPI renderingAPI) {
    // Any API other than OPENGL_ES_3 is reported as OpenGL ES 2.0.
    String renderingApiText = (renderingAPI == RenderingAPI.OPENGL_ES_3) ? "OpenGL ES 3.0" : "OpenGL ES 2.0";
    Log.d(TAG, "Rendering connection was created with rendering API " + renderingApiText);
  }

  @Override
  public void onScreenShotTaken(String filePath) {

  }

  @Override
  public void onStateChangeFailed(final InstantTracker tracker, final InstantTrackingState trackingState, WikitudeError error) {
    // The user only sees a message; the stored tracking state is left unchanged.
    runOnUiThread(() -> showMessage("Failed to change the tracking state."));
  }

  @Override
  public void onStateChanged(final InstantTracker tracker, final InstantTrackingState trackingState) {
    updateCurrentTrackingState(trackingState);
  }

  private void updateCurrentTrackingState(InstantTrackingState trackingState) {
    currentTrackingState = trackingState;
    // Every state other than Initializing is logged as "tracking".
    Log.d(TAG, currentTrackingState == InstantTrackingState.Initializing ? "initializing" : "tracking");
  }

  @Override
  public void onInitializationPoseChanged(InstantTracker tracker, final InitializationPose initializationPose) {
    // The pose matrix is stored before placement so the redraw loop can draw the reference frame
    // on the surface.
    updateViewMatrix(initializationPose.getViewMatrix(), "onInitializationPoseChanged");
    runOnUiThread(() -> {
      // "Surface found" needs both a ready page and a tracker that can start; otherwise the screen
      // returns to detecting and shows the move-device hint.
      if (isWebViewContentReady.get() && tracker.canStartTracking()) {
        turnReferenceFrameOn();
        setScreenTitle(R.string.instant_tracking_surface_found);
        // After the user has placed the model, the place prompt stays hidden even while the
        // surface is found.
        if (!isUserActionHappened.get()) {
          moveDeviceView.setVisibility(View.GONE);
          placeContainer.setVisibility(View.VISIBLE);
        }
      } else {
        turnReferenceFrameOff();
        setScreenTitle(R.string.instant_tracking_detecting_surface);

        moveDeviceView.setVisibility(View.VISIBLE);
        placeContainer.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onTrackingStarted(InstantTracker tracker, InstantTarget instantTarget) {
    updateViewMatrix(instantTarget.getViewMatrix(), "onTrackingStarted");
  }

  @Override
  public void onTracked(InstantTracker tracker, InstantTarget instantTarget) {
    updateViewMatrix(instantTarget.getViewMatrix(), "onTracked");
  }

  private void updateViewMatrix(float[] viewMatrix, String from) {
    // A volatile write, so the next redraw tick on the main thread sends this array.
    this.viewMatrix = viewMatrix;
  }

  @Override
  public void onTrackingStopped(InstantTracker tracker) {
    Log.d(TAG, "Tracking Stopped");
  }

  @Override
  public void onPlaneRecognized(InstantTracker tracker, Plane plane) {
    Log.d(TAG, "onPlaneRecognized");
  }

  @Override
  public void onPlaneLost(InstantTracker tracker, Plane plane) {
    Log.d(TAG, "onPlaneLost");
  }

  @Override
  public void onPlaneTracked(InstantTracker tracker, Plane plane) {
    Log.d(TAG, "onPlaneTracked");
  }

  @Override
  public void onWebContentLoaded() {
    Log.d(TAG, "onWebContentLoaded");
  }

  @Override
  public void onIndexLoaded() {
    Log.d(TAG, "onIndexLoaded");
    // Set before the loop starts, so a later onResume can restart the loop.
    isWebViewContentLoaded.set(true);
    subscribeToDrawInterval();
  }

  @Override
  public void onAnalyticsEvent(JSONObject jsonObject) {
    Log.d(TAG, "onAnalyticsEvent: " + jsonObject.toString());
    // The payload must hold a string "category" and an object "action". A missing key or a wrong
    // type throws JSONException, which is logged, and no event is tracked.
    try {
      String category = jsonObject.getString("category");
      JSONObject action = jsonObject.getJSONObject("action");
      getAnalyticsTracker().trackEvent(category, action);
    } catch (JSONException e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onJSMessageError(Exception e) {
    Log.d(TAG, "onJSMessageError");
  }

  @Override
  public void onLinkChangeCalled(String s) {
    Log.d(TAG, "onLinkChangeCalled");
  }

  @Override
  public void onVideoClosed() {
    Log.d(TAG, "onVideoClosed");
  }

  @Override
  public void createEvent(JSONObject objEvent) {

  }

  @Override
  public void createContact(JSONObject objContact) {

  }

  @Override
  public void onTakeScreenShot() {

  }

  @Override
  public void onAugmentationsUnpacked() {
    Log.d(TAG, "onAugmentationsUnpacked");
    // The stored FOV is replayed because earlier FOV updates were dropped while the page was not
    // ready; if it is still NaN, onFovChanged only stores and logs it.
    isWebViewContentReady.set(true);
    onFovChanged(fieldOfView);
  }

  @Override
  public void onDetailContentOpened() {
    // Reset stays hidden while detail content is open and comes back when it closes.
    runOnUiThread(() -> resetBtn.setVisibility(View.GONE));
  }

  @Override
  public void onDetailContentClosed() {
    runOnUiThread(() -> resetBtn.setVisibility(View.VISIBLE));
  }

  private void subscribeToDrawInterval() {
    if (redrawInterval == null) {
      // Ticks are emitted on the io scheduler and handled on the main thread. onBackpressureLatest
      // keeps only the newest tick if the main thread falls behind, so redraws never queue up.
      redrawInterval = Flowable.interval(REFRESH_RATE, TimeUnit.MILLISECONDS, Schedulers.io())
          .onBackpressureLatest()
          .observeOn(AndroidSchedulers.mainThread())
          .doOnError(t -> Log.e(TAG, t.getMessage(), t))
          .subscribe(tick -> redrawViewMatrix());
    }
  }

  private void redrawViewMatrix() {
    if (viewMatrix != null) {
      // The tick already runs on the main thread, so the runOnUiThread inside
      // callWebViewFromUIThread runs at once instead of posting.
      callWebViewFromUIThread("wh_setViewMatrix(" + ThreeDUtils.convertFloatArrToJSON(viewMatrix) + ")");
    }
  }

  /**
   * Synchronized because the camera listener and onAugmentationsUnpacked can both call it while
   * projectionMatrix is filled in place.
   */
  @Override
  public synchronized void onFovChanged(final float value) {
    Log.d(TAG, "onFovChanged: " + value);
    fieldOfView = value;
    if (!Float.isNaN(value)) {
      WindowManager windowManager = this.getWindowManager();
      // The orientation is read again on each FOV change and sent to the page with the tracking
      // info.
      screenOrientation = ARActivityUtils.getScreenOrientation(windowManager);
      float near = 0.05f;
      float far = 5000f;
      // Matrix.perspectiveM takes the FOV in degrees. The aspect ratio comes from
      // WindowSizeHolder, with near and far planes at 0.05 and 5000.
      Matrix.perspectiveM(projectionMatrix, 0, value, WindowSizeHolder.getInstance().getAspect(), near, far);
      // The FOV is sent even when there is no view matrix yet, so the projection update below may
      // be skipped. Before the page has unpacked, both are dropped; onAugmentationsUnpacked
      // sends them again.
      updateFieldOfView(value);
      redrawProjectionMatrix();
    }
  }

  private void redrawProjectionMatrix() {
    if (viewMatrix != null) {
      String viewMatrixJson = ThreeDUtils.convertFloatArrToJSON(viewMatrix);
      Log.d(TAG, "changing projection Matrix ");
      updateTrackingInfo(ThreeDUtils.convertFloatArrToJSON(projectionMatrix), viewMatrixJson);
    }
  }

  private void updateTrackingInfo(String projMatrixJson, String viewMatrixJson) {
    // Builds wh_updateTrackingInfo(<projection>, <view>, "<orientation>"), with the orientation
    // quoted as a JavaScript string.
    callWebViewFromUIThread("wh_updateTrackingInfo(" + projMatrixJson + ", " + viewMatrixJson + ", \"" + screenOrientation + "\")");
  }

  private void updateFieldOfView(float fov) {
    // The float is appended through its string form; for example, 60 gives wh_updateFOV(60.0).
    callWebViewFromUIThread("wh_updateFOV(" + fov + ")");
  }

  private void show3dModel() {
    callWebViewFromUIThread("wh_showModel()");
  }

  private void hide3dModel() {
    callWebViewFromUIThread("wh_hideModel()");
  }

  private void turnReferenceFrameOn() {
    callWebViewFromUIThread("wh_setRefFrameStatus(1)");
  }

  private void turnReferenceFrameOff() {
    callWebViewFromUIThread("wh_setRefFrameStatus(0)");
  }

  private void callWebViewFromUIThread(String js) {
    // A call made while paused, without a web view, or before the page is ready is dropped, not
    // queued.
    if (!isPaused && whWebView != null && isWebViewContentReady.get()) {
      runOnUiThread(() -> whWebView.callJavascript(js, null));
    }
  }

  @OnClick(R.id.btn_place)
  void onPlaceBtnClick() {
    // Placing is only allowed from Initializing. currentTrackingState is not changed here; it
    // follows the tracker's onStateChanged callback.
    if (instantTracker != null && currentTrackingState == InstantTrackingState.Initializing) {
      instantTracker.setState(InstantTrackingState.Tracking);
      isUserActionHappened.set(true);
      show3dModel();
      backView.setVisibility(View.GONE);
      resetBtn.setVisibility(View.VISIBLE);
      placeContainer.setVisibility(View.GONE);
      // INVISIBLE hides the title but keeps its layout space, unlike GONE.
      titleView.setVisibility(View.INVISIBLE);
    } else {
      showMessage("Tracker is not available yet");
    }
  }

  @OnClick(R.id.btn_reset)
  void onResetBtnClick() {
    // Reset is only allowed from Tracking. The tracker returns to Initializing last, after the UI
    // is restored, and the empty title stays until the next pose update sets one.
    if (instantTracker != null && currentTrackingState == InstantTrackingState.Tracking) {
      isUserActionHappened.set(false);
      hide3dModel();
      resetBtn.setVisibility(View.GONE);
      titleView.setVisibility(View.VISIBLE);
      setScreenTitle("");
      backView.setVisibility(View.VISIBLE);
      instantTracker.setState(InstantTrackingState.Initializing);
    } else {
      showMessage("Tracker is not available yet");
    }
  }

  @OnClick(R.id.btn_back)
  void onBackBtnClick() {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The screen stays on only while resumed; onPause clears the flag.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    isPaused = false;

    if (wikitudeSDK != null) {
      wikitudeSDK.onResume();
    }

    if (whWebView != null) {
      whWebView.resume();
    }

    // Before the index has loaded, onIndexLoaded starts the loop instead.
    if (isWebViewContentLoaded.get()) {
      // resume the draw loop when WebView pages already loaded
      subscribeToDrawInterval();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    isPaused = true;

    // The loop is disposed before the web view and SDK pause, and isPaused already blocks any
    // JavaScript call still posted.
    disposeRedrawInterval();
    pauseWhWebView();
    pauseWikitude();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The web view is destroyed before the SDK.
    destroyWhWebView();
    destroyWikitude();
  }

  private void pauseWhWebView() {
    if (whWebView != null) {
      whWebView.pause();
    }
  }

  private void destroyWhWebView() {
    if (whWebView != null) {
      whWebView.destroy();
    }
  }

  private void disposeRedrawInterval() {
    if (redrawInterval != null) {
      redrawInterval.dispose();
      redrawInterval = null;
    }
  }

  private void pauseWikitude() {
    if (wikitudeSDK != null) {
      wikitudeSDK.onPause();
    }
  }

  private void destroyWikitude() {
    if (wikitudeSDK != null) {
      wikitudeSDK.onDestroy();
    }
  }

}
