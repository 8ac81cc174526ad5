/*
 * Drives the scan screen by turning target names from the tracker controller into downloaded or
 * local augmentation content, opening it in the bound activity's web view, and answering the
 * page's JavaScript bridge callbacks. bind stores the activity in a weak reference, fetches the
 * controller and copies its subjects into fields; setupSubscriptions, run on resume, subscribes to
 * those fields. Three flags (index loaded, content loaded, loading content) are shared by the
 * stream handlers and the bridge callbacks, and they decide which web-view commands may be sent.
 * All subscriptions share one CompositeDisposable that pause, unBind and destroy clear, so each
 * resume rebuilds the pipeline.
 */
package rocks.innovation.wharprintlib.ui.scan;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.R;
import rocks.innovation.wharprintlib.ar.IJSBridgeListener;
import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.ar.ITrackerController;
import rocks.innovation.wharprintlib.ar.WikitudeTrackerController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;
import rocks.innovation.wharprintlib.contentadmin.IProgressListener;
import rocks.innovation.wharprintlib.contentadmin.IProgressReporter;
import rocks.innovation.wharprintlib.contentadmin.ProgressListener;
import rocks.innovation.wharprintlib.contentadmin.TriggerResponseResult;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics.AnalyticsParams;
import rocks.innovation.wharprintlib.contentadmin.work.TriggerResponseProgressListener;
import rocks.innovation.wharprintlib.ui.OnTakeScreenShotListener;
import rocks.innovation.wharprintlib.ui.scan.provider.ProviderDataHolder;
import rocks.innovation.wharprintlib.ui.scan.provider.ProviderFactory;
import rocks.innovation.wharprintlib.util.Log;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.ThreeDUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public class ScanPresenter implements IJSBridgeListener, LifecycleObserver, IProgressReporter {


    public interface UnpackedMode {
        void startUnpackedMode();
    }

    private static final String TAG = "ScanPresenter";
    /**
     * Set when a regular augmentation page is opened; onSessionEnd measures duration from it and
     * reports nothing while it is null.
     */
    private Date mSessionStartTime;
    /**
     * Set for every recognized target and handed to the progress listener; printTimeDelay measures
     * elapsed time from it.
     */
    private Date mLoadingStartTime;
    /**
     * Shared pipeline from recognized target to trigger response, rebuilt by each
     * subscribeToTargetController call; null until the first one.
     */
    private Observable<TriggerResponseResult> mProcess$;
    private CompositeDisposable mCompositeDisposable;
    /**
     * The streams below are copied from the tracker controller in setupTrackerController and are
     * subscribed only after that has run.
     */
    private Observable<String> mWikitudeInitialized$;
    private Observable<String> mTargetNotFound$;

    private Observable<Integer> mRecRequestSent$;

    private Observable<String> mTarget$;
    /**
     * Scene content of the last regular response, sent as wh_loadScene(...) once the page reports
     * its index loaded; set to empty for other responses so onIndexLoaded sends nothing.
     */
    private String mAugmentationString;

    /**
     * True once the page reports its web content; cleared by init and whenever the image is lost.
     */
    private boolean mIsContentLoaded = false;
    /**
     * True once the page index has loaded; it gates tracking-lost, scan-animation, screenshot,
     * callback and scene commands. It is cleared when a different target is recognized.
     */
    private boolean mIsIndexLoaded = false;
    /**
     * True from the start of a new target's load until the response handler finishes; while set,
     * the scan animation and screenshots are suppressed.
     */
    private boolean mIsLoadingContent = false;
    /**
     * Localized no-files text, filled in by checkForFiles and used as the prefix of load error
     * dialogs.
     */
    private String mErrorLoadingFiles;

    private WikitudeTrackerController mWikitudeTrackerController;
    private AssetManager mAssetManager;
    private WHAnalyticsService mAnalyticsService;
    /**
     * Name part (before any '?') of the target now loaded; empty means none, so the next non-empty
     * target counts as new.
     */
    private String mLastTargetName = "";
    private OnTakeScreenShotListener listener;
    private ITrackerControlFactory mTrackerControllerFactory;
    /**
     * Weak so the presenter does not keep a finished activity alive; null before bind and after
     * unBind.
     */
    private WeakReference<BaseScanActivity> mWeakReferenceView;

    private SharedPreferencesUtils mSharedPrefs;
    /**
     * Connectivity seen when the last new target was processed; assumed true when no activity is
     * bound.
     */
    private boolean mHasConnection;
    private String mIndexUrl;
    private Observable<String> mWikitudeError$;

    // flag for turning off profiling
    private static final boolean DOING_PROFILING = false;

    /**
     * Only injected services are stored here; the activity and the tracker controller are attached
     * later by bind.
     */
    @Inject
    public ScanPresenter(AssetManager assetManager, WHAnalyticsService analyticsService,
                         ITrackerControlFactory trackerControlFactory, SharedPreferencesUtils sharedPreferencesUtils) {
        mCompositeDisposable = new CompositeDisposable();
        mAssetManager = assetManager;
        mAnalyticsService = analyticsService;
        mTrackerControllerFactory = trackerControlFactory;
        mSharedPrefs = sharedPreferencesUtils;
    }

    /**
     * Returns null both when no activity is bound and when the bound activity has been garbage
     * collected, so callers check the result.
     */
    private BaseScanActivity getScanActivity() {
        if (mWeakReferenceView == null) {
            System.out.println("XXX NO mWeakReferenceView");
            return null;
        }
        return mWeakReferenceView.get();
    }

    ITrackerController getWikitudeTrackerController() {
        return mWikitudeTrackerController;
    }



    public boolean getIsContentLoaded() {
        return mIsContentLoaded;
    }

    public String getLastTargetName() {
        return mLastTargetName;
    }

    public String getAugmentationString() {
        return mAugmentationString;
    }

    /**
     * Null until subscribeToTargetController has built the pipeline.
     */
    public Observable<TriggerResponseResult> getProcessSubject() {
        return mProcess$;
    }

    /**
     * Called by the page once its content is shown: hides the loading UI, marks content loaded and
     * reports a content-loaded event in PROD mode or a test event in any other mode.
     */
    @Override
    public void onWebContentLoaded() {
        Log.d(TAG, "XXXX **** onWebContentLoaded");
        printTimeDelay("onWebContentLoaded");

        hideLoading();

        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity == null) {
            Log.e(TAG, "Base Scan Activity is not found. Could not  update projection Matrix");
            return;
        }

        AnalyticsParams analyticsParams = mAssetManager.getCurrentAnalyticsParams();
        mIsContentLoaded = true;

        if (AssetManager.getCurrentMode() == AssetManagerMode.PROD) {
            mAnalyticsService.sendContentLoaded(mLastTargetName, analyticsParams.getWonderPageId(), analyticsParams.getWonderPageName(),
                    analyticsParams.getProjectId(), analyticsParams.getLanguage(), analyticsParams.getClientId());
        } else {
            mAnalyticsService.sendWonderPageTest(mLastTargetName, analyticsParams.getWonderPageId(), analyticsParams.getWonderPageName(),
                    analyticsParams.getProjectId(), analyticsParams.getLanguage(), analyticsParams.getClientId());
        }
    }

    /**
     * Also runs on ON_PAUSE alongside pause(), treating a pause like losing the image: the page is
     * told tracking stopped and scanning may resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        executeNativeLost();
    }


    /**
     * The scene string is stored when the response arrives, before the page finishes loading, so
     * this callback is the point where it is pushed to the page; an empty string means a
     * non-regular response and nothing is sent.
     */
    @Override
    public void onIndexLoaded() {
        Log.d(TAG, "XXXX **** onIndexLoaded");
        mIsIndexLoaded = true;

        printTimeDelay("onIndexLoaded");
        if (mAugmentationString != null && !mAugmentationString.isEmpty())
            sendAugmentations(mAugmentationString);
    }

    public void setIsIndexLoaded(boolean isIndexLoaded) {
        mIsIndexLoaded = isIndexLoaded;
    }

    public void setIsContentLoaded(boolean isContentLoaded) {
        mIsContentLoaded = isContentLoaded;
    }

    /**
     * Builds the payload from the message category plus the current page's params; a missing
     * category or required parameter throws JSONException, which is logged and the event is
     * dropped.
     */
    @Override
    public void onAnalyticsEvent(JSONObject message) {

        try {

            String action = message.getString("category");

            JSONObject analyticsParams = new JSONObject();

            AnalyticsParams params = mAssetManager.getCurrentAnalyticsParams();
            // Without current params, only the category-specific fields (if any) are sent.
            if (params != null) {
                analyticsParams.put("project_id", params.getProjectId());
                analyticsParams.put("item_name", params.getWonderPageName());
                analyticsParams.put("item_id", params.getWonderPageId());
                analyticsParams.put("client_id", params.getClientId());
                analyticsParams.put("language", params.getLanguage());
                analyticsParams.put("target_id", mLastTargetName);
            }

            switch (action) {
                // For
                // {"category":"augmentation_interaction","parameters":{"action_type":"tap","augmentation_name":"a1","action_parameters":{"x":1}}}
                // the payload gains action_type=tap, augmentation_name=a1 and x=1.
                case "augmentation_interaction":
                    JSONObject eventParams = message.getJSONObject("parameters");
                    analyticsParams.put("action_type", eventParams.getString("action_type"));
                    analyticsParams.put("augmentation_name", eventParams.getString("augmentation_name"));
                    if (eventParams.has("action_parameters")) {
                        JSONObject actionParams = eventParams.getJSONObject("action_parameters");
                        Iterator<String> keys = actionParams.keys();
                        while (keys.hasNext()) {
                            String nextKey = keys.next();
                            // Keys are copied verbatim, so an action parameter with the same name
                            // as an earlier key such as project_id replaces it.
                            analyticsParams.put(nextKey, actionParams.get(nextKey));
                        }
                    }
                    if (eventParams.has("augmentation_type")) {
                        analyticsParams.put("augmentation_type", eventParams.getString("augmentation_type"));
                    }
                    break;
            }

            mAnalyticsService.sendEventMessage(action, analyticsParams);
        } catch (JSONException e) {

            Log.e(TAG, e.getMessage(), e);

            e.printStackTrace();
        }
    }

    @Override
    public void onLinkChangeCalled(String url) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.onLinkChangedCalled(url);
        }
    }

    /**
     * Closing a video from the page puts the activity back into its scanning state.
     */
    @Override
    public void onVideoClosed() {

        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.callOnScanning();
        }
    }

    /**
     * The activity's handler is posted to the UI thread through runOnUiThread.
     */
    @Override
    public void onAugmentationsUnpacked() {
        Log.d(TAG, "JJJJ onAugmentationsUnpacked");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.runOnUiThread(scanActivity::onAugmentationsUnpacked);
        }
    }

    /**
     * Adds a calendar event at once when WRITE_CALENDAR is granted; otherwise the request is
     * stored in ProviderDataHolder and a permission prompt is shown, and
     * onCalendarPermissionGranted completes it later.
     */
    @Override
    public void createEvent(JSONObject eventObject) {
        // Starts empty so the catch block can tell whether the callback name was read before the
        // failure.
        String callBackFunction = "";
        try {
            Log.d(TAG, "JJJJJ createEvent");
            callBackFunction = eventObject.getString("callback");

            BaseScanActivity scanActivity = getScanActivity();

            // isPermissionGranted also answers true when no activity is bound.
            if (isPermissionGranted(Manifest.permission.WRITE_CALENDAR)) {
                addEvent(eventObject);

            } else {
                if (scanActivity != null) {
                    ProviderDataHolder.get().setLastEventData(eventObject);
                    scanActivity.runOnUiThread(scanActivity::askCalendarPermissions);
                }
            }

            if (scanActivity != null && mIsIndexLoaded) {
                // The page callback gets true even when the event is only pending a permission;
                // with callback "cb" the call is cb(true).
                scanActivity.callWebView(callBackFunction + "(" + "true" + ")");
            }

        } catch (Exception e) {
            if (!callBackFunction.isEmpty()) {
                BaseScanActivity scanActivity = getScanActivity();
                if (scanActivity != null && mIsIndexLoaded) {
                    // With callback "cb" and exception message "m" the page receives cb(false,
                    // "m"); nothing is sent if reading the callback itself failed.
                    scanActivity.callWebView(callBackFunction + "(" + "false, \"" + e.getMessage() + "\")");
                }
            }
        }
    }

    /**
     * Same flow as createEvent, for contacts and WRITE_CONTACTS, finished by
     * onContactPermissionGranted when the permission was missing.
     */
    @Override
    public void createContact(JSONObject contactObject) {
        String callBackFunction = "";
        try {
            Log.d(TAG, "JJJJJ createContact");
            callBackFunction = contactObject.getString("callback");

            BaseScanActivity scanActivity = getScanActivity();

            if (isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
                addContact(contactObject);
            } else {
                if (scanActivity != null) {
                    ProviderDataHolder.get().setLastContactData(contactObject);
                    scanActivity.runOnUiThread(scanActivity::askContactPermissions);
                }
            }

            if (scanActivity != null && mIsIndexLoaded) {
                scanActivity.callWebView(callBackFunction + "(" + "true" + ")");
            }

        } catch (Exception e) {
            if (!callBackFunction.isEmpty()) {
                BaseScanActivity scanActivity = getScanActivity();
                if (scanActivity != null && mIsIndexLoaded) {
                    scanActivity.callWebView(callBackFunction + "(" + "false, \"" + e.getMessage() + "\")");
                }
            }
        }
    }

    /**
     * Asks the page to take the screenshot only when its index is loaded and no new content is
     * loading.
     */
    @Override
    public void onTakeScreenShot() {
        Log.d(TAG, "oooo onTakeScreenShot");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null && !mIsLoadingContent && mIsIndexLoaded) {
            scanActivity.callWebView("wh_takeScreenShot()");
        }
    }

    @Override
    public void onScreenShotTaken(String filePath) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.onWebScreenshotTaken(filePath);
        }
    }

    /**
     * Builds a provider from the bound activity and the asset path of the latest major version,
     * then adds the contact.
     */
    private void addContact(JSONObject contactObject) {
        ProviderFactory.create(mWeakReferenceView.get(), mAssetManager.getAbsolutePathOfLatestMajorVersion())
                .createContactProvider().addContact(contactObject);
    }

    private void addEvent(JSONObject eventObject) {
        ProviderFactory.create(mWeakReferenceView.get(), mAssetManager.getAbsolutePathOfLatestMajorVersion())
                .createEventProvider().addEvent(eventObject);
    }

    /**
     * Counts the permission as granted when the activity is gone, otherwise checks it against the
     * activity.
     */
    private boolean isPermissionGranted(String permission) {
        FragmentActivity activity = mWeakReferenceView.get();
        return activity == null || ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On grant, replays the contact request stored by createContact; on denial, shows a message on
     * the UI thread.
     */
    public void onContactPermissionGranted(boolean granted) {
        if (granted) {
            addContact(ProviderDataHolder.get().getLastContactData());
        } else {
            BaseScanActivity scanActivity = getScanActivity();
            if (scanActivity != null) {
                scanActivity.runOnUiThread(() -> scanActivity.showMessage(R.string.contact_was_not_added_permission));
            }
        }
    }

    /**
     * Calendar counterpart of onContactPermissionGranted, replaying the request stored by
     * createEvent.
     */
    public void onCalendarPermissionGranted(boolean granted) {
        if (granted) {
            addEvent(ProviderDataHolder.get().getLastEventData());
        } else {
            BaseScanActivity scanActivity = getScanActivity();
            if (scanActivity != null) {
                scanActivity.runOnUiThread(() -> scanActivity.showMessage(R.string.event_was_not_added_permission));
            }
        }
    }

    @Override
    public void onJSMessageError(Exception e) {

        Log.e(TAG, e.getMessage(), e);

        e.printStackTrace();

    }

    /**
     * Files count as usable when the WTC file exists and there is a network connection, or when
     * the startup files are already loaded. Example: WTC file present, offline, startup files not
     * loaded gives false.
     */
    private Boolean checkForFiles() {
        try {
            BaseScanActivity scanActivity = getScanActivity();
            if (scanActivity == null) {
                // With no activity the check fails, and setupSubscriptions then has no activity to
                // show an error on either.
                return false;
            }
            // Must be filled before any error text is built, because it prefixes those messages.
            mErrorLoadingFiles = scanActivity.getString(R.string.error_no_files);


            return (mAssetManager.doesWTCFileExists() && scanActivity.haveNetworkConnection()) ||
                    mAssetManager.areStartupFilesLoaded();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // Errors while checking files are shown to the user and treated as no files.
            sendErrorMessage(mErrorLoadingFiles + e.getMessage());
            return false;
        }
    }

    /**
     * Resets all three flags so the previous session's state cannot let commands reach a new page.
     */
    private void init() {
        Log.d(TAG, "********* ScanPresenter init() ****************");
        mIsContentLoaded = false;
        mIsIndexLoaded = false;
        mIsLoadingContent = false;
    }


    /**
     * Order matters: the controller must be fetched before setupTrackerController copies its
     * subjects, and init runs first, so showScanning here sends nothing because the index flag was
     * just cleared.
     */
    public void bind(BaseScanActivity scanActivity) {
        mWeakReferenceView = new WeakReference<>(scanActivity);
        System.out.println("*** ScanFragment bound to ScanPresenter");


        // The cast requires the factory to return a WikitudeTrackerController; any other
        // implementation throws ClassCastException.
        mWikitudeTrackerController = (WikitudeTrackerController) mTrackerControllerFactory.getInstance();
        Log.d(TAG, "XXX ScanActivity bound to ScanPresenter");
        init();
        setupTrackerController();
        showScanning();

    }

    String getEmptyURL() {
        return "file:///android_asset" + File.separator +"index.html";
    }


    /**
     * Drops subscriptions and the activity reference; bind must run again before the presenter can
     * reach an activity.
     */
    public void unBind() {
        System.out.println("XXX unBind");
        mCompositeDisposable.clear();
        mWeakReferenceView = null;
        Log.d(TAG, "*** ScanActivity unbound to ScanPresenter");
    }

    /**
     * Reports the session duration, then drops all subscriptions; resume rebuilds them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        onSessionEnd();
        mCompositeDisposable.clear();
        Log.d(TAG, "*** ScanPresenter unsubscribed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        setupSubscriptions();
    }

    /**
     * Subscribes the target pipeline and the image-lost stream, plus the cloud recognition streams
     * when the config enables them outside TESTING mode. Each call resets the last target, so
     * after a resume the same target loads again as new. With no usable files it shows a toast and
     * returns to the main menu.
     */
    public void setupSubscriptions() {
        Log.d(TAG, "XXX resume");
        //check for existing files
        try {

            if (checkForFiles()) {
                subscribeToTargetController();
                subscribeToImageLost();
                if (ConfigConstants.USING_CLOUD_RECOGNITION && AssetManager.getCurrentMode() != AssetManagerMode.TESTING)
                    setupCloudSubscriptions();

            } else {
                BaseScanActivity scanActivity = getScanActivity();
                if (scanActivity != null) {
                    scanActivity.showToastMessage(R.string.error_no_files);
                    scanActivity.returnToMainMenu();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        }

    }

    /**
     * All four streams are observed on the main thread and only forward to the activity.
     */
    private void setupCloudSubscriptions() {
        mCompositeDisposable.add(mWikitudeInitialized$.observeOn(AndroidSchedulers.mainThread())
                .subscribe((msg) -> sendOnWikitudeInitialized(msg)));

        mCompositeDisposable.add(mWikitudeError$.observeOn(AndroidSchedulers.mainThread())
                .subscribe((error) -> sendErrorMessage(error)));

        mCompositeDisposable.add(mRecRequestSent$.observeOn(AndroidSchedulers.mainThread())
                .subscribe((currentTry) -> sendOnRecRequestSent(currentTry)));

        mCompositeDisposable.add(mTargetNotFound$.observeOn(AndroidSchedulers.mainThread())
                .subscribe((name) -> sendOnRecognitionFailed(name)));
    }

    void unsubscribeToAllSubscription() {

        mCompositeDisposable.clear();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        Log.d(TAG, "xxxx destroy xxxx");
        mCompositeDisposable.clear();

    }


    /**
     * Copies the controller's subjects into fields; must run after the controller is assigned in
     * bind and before any subscription uses them.
     */
    private void setupTrackerController() {
        Log.d(TAG, "***** setupTrackerController");
        mTarget$ = mWikitudeTrackerController.getTargetSubject();
        mWikitudeInitialized$ = mWikitudeTrackerController.getWikitudeInitializedSubject();
        mWikitudeError$ = mWikitudeTrackerController.getErrorSubject();
        mRecRequestSent$ = mWikitudeTrackerController.getRecRequestSentSubject();
        mTargetNotFound$ = mWikitudeTrackerController.getTargetNotFoundSubject();

    }

    /**
     * Reports the time since the page was opened, in milliseconds; for a session started 42500 ms
     * ago, duration is 42500. The start time is not cleared, so a later call measures again from
     * the same start.
     */
    private void onSessionEnd() {
        if (mSessionStartTime != null) {
            long duration = (new Date()).getTime() - mSessionStartTime.getTime();
            AnalyticsParams params = mAssetManager.getCurrentAnalyticsParams();
            if (params != null) {
                mAnalyticsService.sendSessionDuration(
                        duration,
                        params.getWonderPageId(),
                        params.getWonderPageName(),
                        params.getProjectId(),
                        params.getClientId());
            }
        }
    }

    /**
     * Progress-reporter callbacks are posted to the UI thread before reaching the activity.
     */
    @Override
    public void showSpeed(double speed) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.runOnUiThread(() -> scanActivity.showSpeed(speed));
        }
    }

    @Override
    public void showProgress(double progress) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.runOnUiThread(() -> scanActivity.showProgress(progress));
        }
    }

    /**
     * Clears the content flag, tells the page tracking is lost if its index is loaded, then may
     * show the scan animation.
     */
    private void executeNativeLost() {
        mIsContentLoaded = false;
        sendTrackingLost();
        showScanning();
    }


    /**
     * Each image-lost emission is handled on the main thread.
     */
    private void subscribeToImageLost() {
        mCompositeDisposable.add(mWikitudeTrackerController.getImageLostSubject().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((msg) -> executeNativeLost()));
    }

    private void subscribeToTargetController() {
        Log.d(TAG, "XXX subscribeToTargetController");
        System.out.println("XXX subscribeToTargetController");
        // Reset so the first target after (re)subscribing is treated as new.
        mLastTargetName = "";

        try {
            IProgressListener listener = new ProgressListener(this);
            mProcess$ = mTarget$
                    .map(target -> {
                        if (AssetManager.getCurrentMode() == AssetManagerMode.TESTING) {
                            return mAssetManager.getTestTriggerId();
                        }
                        return target;

                    })
                    .doOnNext(target -> {
                        System.out.println("first OnNext");
                        printTimeDelay("Start trigger response process");
                        Log.d(TAG, "XXX target recognized: " + target);
                        mLoadingStartTime = new Date();
                        listener.setStartTime(mLoadingStartTime);
                        onSessionEnd();
                        // Repeating the current target keeps its page, so content counts as loaded
                        // again if the index is; a different name clears the index flag so no
                        // further commands reach the old page.
                        if (targetName(target).equals(mLastTargetName)) {
                            if (mIsIndexLoaded) {
                                mIsContentLoaded = true;
                            }
                        } else {
                            mIsIndexLoaded = false;
                        }

                        hideScanning();
                    })
                    .filter(target -> !target.isEmpty() && !targetName(target).equals(mLastTargetName))
                    .doOnNext(target -> {
                        ThreeDUtils.init();
                        BaseScanActivity scanActivity = getScanActivity();
                        if (scanActivity != null) {
                            String blankUrl = "about:blank";
                            scanActivity.openPage(blankUrl);
                        }
                        Log.d(TAG, "XXX this is a new target: " + target);
                        mLastTargetName = targetName(target);
                        mAnalyticsService.sendTargetRecognized(mLastTargetName);
                        mIsLoadingContent = true;
                        showLoading();
                    })
                    .switchMap(target -> {
                        BaseScanActivity scanActivity = getScanActivity();
                        if (scanActivity != null) {
                            mHasConnection = scanActivity.haveNetworkConnection();
                        } else {
                            mHasConnection = true;
                        }
                        Log.d(TAG, "hasConnection: " + mHasConnection);
                        if (mHasConnection) {
                            return mAssetManager.getTriggerResponse(target, target, true, new TriggerResponseProgressListener(this))
                                    .onErrorResumeNext((error) -> {
                                        Log.e(TAG, "error: " + error.getMessage(), error);
                                        return mAssetManager.getLocalAugmentation(target, error);
                                    });
                        } else {
                            return mAssetManager.getLocalAugmentation(target);
                        }
                    }).share();

            Disposable triggerResponseProcess$ = mProcess$
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(result -> {
                                // An ERROR result or a missing activity resets to scanning and
                                // forgets the target, so recognizing the same target again retries
                                // the load.
                                if (result.responseType != TriggerResponseResult.Type.ERROR && getScanActivity() != null) {
                                    // A REGULAR result opens the common index file and keeps the
                                    // result as the scene string to send once the index loads.
                                    if (result.responseType == TriggerResponseResult.Type.REGULAR) {
                                        mIndexUrl = "file://" + mAssetManager.getIndexFile();
                                        appendLanguageToIndexUrl();

                                        Log.d(TAG, "Target lost!");

                                        if (!mAssetManager.doesIndexFileExists()) {
                                            sendErrorMessage(mErrorLoadingFiles);
                                        } else {
                                            BaseScanActivity scanActivity = getScanActivity();
                                            if (scanActivity != null) {
                                                scanActivity.openPage(mIndexUrl);
                                            }
                                            printTimeDelay("Page opened");
                                            mAugmentationString = result.content;
                                            mSessionStartTime = new Date();
                                            System.out.println(">>> Augmentation String\n " + mAugmentationString);
                                        }

                                        mIsLoadingContent = false;
                                    } else {
                                        mIndexUrl = "file://" + result.content;
                                        appendLanguageToIndexUrl();

                                        BaseScanActivity scanActivity = getScanActivity();
                                        if (scanActivity != null) {
                                            scanActivity.openPage(mIndexUrl);
                                        }
                                        mAugmentationString = "";
                                        mIsLoadingContent = false;
                                    }

                                } else {
                                    mIsLoadingContent = false;
                                    mLastTargetName = "";
                                    showScanning();
                                }

                            },

                            error -> {
                                hideLoading();
                                error.printStackTrace();
                                Log.e(TAG, error.getMessage(), new Exception(error.getMessage()));
                                sendErrorMessage(mErrorLoadingFiles + "\n" + error.getMessage());
                            },
                            () -> Log.d(TAG, "ON COMPLETE!!! ")
                    );
            mCompositeDisposable.add(triggerResponseProcess$);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * "abc?v=2" gives "abc", a string without '?' is returned whole, and "" gives "".
     */
    private static String targetName(String target) {
        return target.split("\\?")[0];
    }

    /**
     * The stored language wins unless it is the "noLanguageSelected" sentinel, in which case the
     * default language is used.
     */
    private void appendLanguageToIndexUrl() {
        String selectedLanguage = mSharedPrefs.retrieveSelectedLanguage();
        if(selectedLanguage.equals("noLanguageSelected")) {
            selectedLanguage = mSharedPrefs.retrieveDefaultLanguage();
        }

        if(mIndexUrl.contains("?")) {
            mIndexUrl += "&";
        } else {
            mIndexUrl += "?";
        }

        mIndexUrl += "language=" + selectedLanguage;
    }

    /**
     * The content is inserted verbatim as the JavaScript argument, so it must already be a valid
     * expression such as a JSON object.
     */
    private void sendAugmentations(String augmentationString) {
        BaseScanActivity scanActivity = getScanActivity();

        if (scanActivity == null) {
            return;
        }

        warnIfOfflineYouTube(augmentationString);
        String command = "wh_loadScene(" + augmentationString + ")";
        Log.d(TAG, "^^^^ sending Augmentations: " + command);
        scanActivity.callWebView(command);
        printTimeDelay("sending Augmentations");
    }

    /**
     * Case-insensitive; matches "continuePlaying": true as well as "continuePlaying":"true".
     */
    public boolean hasContinuePlayingVideo(String augmentationString) {
        return Pattern.compile("(?i)\"continuePlaying\":\\s*\"*true").matcher(augmentationString).find();
    }

    /**
     * Only checked when offline; the key must be followed by a quote and at least one word
     * character, so "youtubeLink":"" does not trigger the warning.
     */
    private void warnIfOfflineYouTube(String augmentationString) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            if (scanActivity.haveNetworkConnection()) {
                return;
            }
            String youtubeLinkPattern = "\"(youtubeLink|vimeoLink)\":\\s*\"\\w+";
            if (Pattern.compile(youtubeLinkPattern).matcher(augmentationString).find()) {
                sendErrorMessage(R.string.scanner_network_error_message);
            }
        }
    }

    private void sendTrackingLost() {
        Log.d(TAG, "oooo send tracking lost");
        BaseScanActivity scanActivity = getScanActivity();
        if (mIsIndexLoaded && scanActivity != null) {
            scanActivity.sendTrackingLost();
        }
    }

    /**
     * Asks the page whether the scan animation should show and switches the activity to scanning
     * only when the result equals the quoted text "yes", ignoring case.
     */
    private void showScanning() {
        Log.d(TAG, "oooo show scanning");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null && !mIsLoadingContent && mIsIndexLoaded) {
            scanActivity.callWebView("wh_shouldScanAnimationBeShown()", (s)-> {
                Log.d(TAG, ">>> onReceiveValue s:" + s);
                if(s.equalsIgnoreCase("\"yes\""))
                {
                    Log.d(TAG, ">>> equalsIgnoreCase s:" + s);
                    scanActivity.callOnScanning();

                }
            });
        }

    }

    /**
     * Tells the activity a target was recognized, on the UI thread.
     */
    private void hideScanning() {
        Log.d(TAG, "oooo hide scanning");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.runOnUiThread(() -> scanActivity.onTargetRecognized());
        }
    }

    private void showLoading() {
        Log.d(TAG, "oooo show loading");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.runOnUiThread(() -> scanActivity.onLoading());
        }
    }

    private void hideLoading() {
        Log.d(TAG, "oooo hide loading");
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            // Passes onAugmentationsUnpacked as the callback the activity runs when its loading UI
            // finishes.
            scanActivity.runOnUiThread(() -> scanActivity.onLoadingFinished(this::onAugmentationsUnpacked));
        }
    }

    /**
     * Prints elapsed milliseconds since the last recognized target, only when profiling is
     * enabled.
     */
    private void printTimeDelay(String message) {
        if (DOING_PROFILING) {
            //this will print a number of lines starting with *&*&*&*& which will indicate to a log filter how many milliseconds elapsed since the Target was found
            System.out.print("*&*&*&*& " + message + ": ");
            Date currentDateTime = new Date();
            long time_difference = currentDateTime.getTime() - mLoadingStartTime.getTime();
            System.out.println(time_difference);
        }
    }

    /**
     * Prefixes the message with the localized network-error title before showing the dialog.
     */
    private void sendErrorMessage(String error) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.showErrorDialog(scanActivity.getString(R.string.home_error_network_title) + ":\n " + error);
        }
    }

    private void sendErrorMessage(int errorResource) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.showErrorDialog(errorResource);
        }
    }

    /**
     * The senders below forward cloud recognition events to the activity and do nothing when it is
     * gone.
     */
    private void sendOnWikitudeInitialized(String message) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.onARInitialized(message);
        }
    }

    private void sendOnRecognitionFailed(String errorMsg) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.onRecognitionFailed(errorMsg);
        }
    }

    private void sendOnRecRequestSent(int currentTry) {
        BaseScanActivity scanActivity = getScanActivity();
        if (scanActivity != null) {
            scanActivity.onRecRequestSent(currentTry);
        }
    }


}
