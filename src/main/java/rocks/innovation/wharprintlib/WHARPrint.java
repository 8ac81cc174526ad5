/*
 * Runs the library as a process-wide singleton whose static methods share one listener, one
 * controller, one asset manager and one network receiver. setUp keeps the application weakly and
 * stores the analytics tracker and a Dagger component. initAR builds the InitialResponseController
 * and its AssetManager and starts a background free-space check. downloadInitialResponse reports
 * LOADING and starts downloading. A connectivity receiver repeats the download when a network
 * appears and, when offline, reports READY or an error depending on whether the startup files are
 * present. setUp must run before the other calls, because they depend on the context and component
 * it sets.
 */
package rocks.innovation.wharprintlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import rocks.innovation.wharprintlib.contentadmin.ARConstants;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.IInitialResponseListener;
import rocks.innovation.wharprintlib.contentadmin.InitialResponseController;
import rocks.innovation.wharprintlib.contentadmin.NetworkConnection;
import rocks.innovation.wharprintlib.injections.DaggerWHApplicationComponent;
import rocks.innovation.wharprintlib.injections.WHApplicationComponent;
import rocks.innovation.wharprintlib.injections.WHApplicationModule;
import rocks.innovation.wharprintlib.util.AnalyticsTracker;
import rocks.innovation.wharprintlib.util.IAnalyticsTracker;
import rocks.innovation.wharprintlib.util.Log;

/**
 * Main class of the WHARPrint library.
 */

public final class WHARPrint {

    private static final String TAG = WHARPrint.class.getSimpleName();
    private static final WHARPrint instance = new WHARPrint();

    /**
     * A WeakReference does not keep the application alive, and getContext returns null once it has
     * been collected.
     */
    private WeakReference<Context> context;
    private WHApplicationComponent appComponent;
    private AssetManager assetManager;
    private IAnalyticsTracker analyticsListener;
    private InitialResponseController responseController;
    private IInitialResponseListener initialResponseListener;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds only the subscription from the most recent checkSpace call.
     */
    private Disposable enoughSpace;

    private static WHARPrint get() {
        return instance;
    }

    private WHARPrint() {

    }

    /**
     * Calling it again replaces the context, the tracker and the component, and a null application
     * inside the factory is not rejected here.
     */
    public static WHApplicationComponent setUp(WHARPrintFactory whARPrintFactory) {
        if (whARPrintFactory == null) {
            throw new IllegalStateException("WHARPrintFactory must not be null.");
        }

        get().context = new WeakReference<>(whARPrintFactory.getApplication());
        get().analyticsListener = whARPrintFactory.getAnalyticsTracker();
        get().appComponent = DaggerWHApplicationComponent.builder()
                .wHApplicationModule(new WHApplicationModule(whARPrintFactory.getApplication()))
                .build();
        // Copies the version and component into ConfigConstants statics so code can read them
        // without going through this class.
        ConfigConstants.WHARPRINT_VERSION = BuildConfig.VERSION_NAME;
        ConfigConstants.setWHAPPComponent(get().appComponent);
        return get().appComponent;
    }

    /**
     * Falls back to a default AnalyticsTracker when the factory supplied none, and synchronized
     * means concurrent first calls create only one.
     */
    public static synchronized IAnalyticsTracker getAnalyticsListener() {
        if (get().analyticsListener == null)
            get().analyticsListener = new AnalyticsTracker();

        return get().analyticsListener;
    }

    /**
     * The query runs on a new thread and its result arrives on the main thread, where a false
     * result and an error both send the same message.
     */
    private static void checkSpace() {
        get().enoughSpace = get().assetManager.doWeHaveEnoughSpace()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasSpace -> {
                    if (!hasSpace) {
                        sendError("not enough space");
                    }
                }, error -> {
                    sendError("not enough space");
                });
    }

    /**
     * Does nothing without a listener; onError always comes before the ERROR status.
     */
    private static void sendError(String error) {
        if (get().initialResponseListener != null) {
            get().initialResponseListener.onError(error);
            get().initialResponseListener.onStatusChanged(ARConstants.ERROR);
        }
    }

    public static void downloadInitialResponse(IInitialResponseListener listener) {
        get().initialResponseListener = listener;

        // initAR runs only while no controller exists, so the space check here happens only on
        // that first call.
        if (get().responseController == null) {
            initAR(listener);
        }

        // The LOADING status is announced before downloading starts.
        if (listener != null) {
            // Listeners see LOADING before startDownloading, and any status the controller reports
            // afterwards.
            listener.onStatusChanged(ARConstants.LOADING);
        }

        get().responseController.startDownloading(listener);
    }

    public static synchronized void initAR(IInitialResponseListener listener) {
        Log.d(TAG, "### InitAR");

        get().initialResponseListener = listener;

        Context appContext = getContext();

        // The controller is built only once per cleanup cycle, and only while the weakly held
        // context is still reachable.
        if (get().responseController == null && appContext != null) {
                get().responseController = new InitialResponseController(
                                                    appContext, 
                                                    listener);
                get().assetManager = get().responseController.getAssetManager();
        }

        // This runs on every initAR call, even when the controller already existed.
        checkSpace();
    }

    public static synchronized void cleanUpInitialResponse() {
        Log.d(TAG, "### cleanUpInitialResponse");

        // Destroying and nulling the controller makes the next download or initAR build a new one.
        if (get().responseController != null) {
            get().responseController.destroy();
            get().responseController = null;
        }
        
        get().initialResponseListener = null;
    }

    public static void registerNetworkNotifications(Context ctx) {
        // A receiver still registered is unregistered first, so only one is ever registered.
        unregisterNetworkNotifications(ctx);
        // This clears the stored listener and controller, so onReceive uses whatever listener is
        // set afterwards, and the first connected event rebuilds the controller through
        // downloadInitialResponse.
        cleanUpInitialResponse();
        get().broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                boolean hasAnyConnection = NetworkConnection.haveNetworkConnection(context);
                Log.d(TAG, "### onReceive is has connection " + hasAnyConnection);

                if (hasAnyConnection) {
                    Log.d(TAG, "### Internet has connection");

                    // The listener is read when the event arrives, not captured when the receiver
                    // was registered.
                    downloadInitialResponse(get().initialResponseListener);

                } else {

                    // Without a controller the files cannot be checked, so the error is sent.
                    try {
                        // The controller is checked for null first, so areStartUpFileLoaded is
                        // never called on null.
                        if (get().responseController != null
                                && get().responseController.areStartUpFileLoaded()
                                && get().initialResponseListener != null) {

                            // Offline, but the startup files are there.
                            get().initialResponseListener.onStatusChanged(ARConstants.READY);
                        } else {
                            sendError("no files no internet");
                        }

                    } catch (Exception ex) {
                        Log.d(TAG, "### Error onReceive for Broadcast Receiver: " + ex.getMessage());
                    }
                }
            }
        };

        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            ctx.registerReceiver(get().broadcastReceiver, intentFilter);
            Log.d(TAG, "### Register Receiver");
        } catch (Exception e) {
            Log.d(TAG, "### Broadcast receiver already registered: " + e.getMessage());
        }
    }

    public static void unregisterNetworkNotifications(Context ctx) {
        // Does nothing when no receiver is held or ctx is null, and the field is cleared only
        // after unregisterReceiver returns.
        if (get().broadcastReceiver != null && ctx != null) {
            Log.d(TAG, "### Unregister Receiver");
            ctx.unregisterReceiver(get().broadcastReceiver);
            get().broadcastReceiver = null;
        }
    }

    /**
     * Takes the AssetManager from the Dagger component, which replaces the one from the
     * controller, and appComponent is null before setUp.
     */
    public static synchronized void resetContent() {
        get().assetManager = get().appComponent.getAssetManager();

        if (get().assetManager != null) {
            get().assetManager.resetContent();

        } else {
            throw new NullPointerException("### AssetManager is not properly initialized");
        }
    }

    private static Context getContext() {
        return get().context != null ? get().context.get() : null;
    }

    public static void setInitialResponseListener(IInitialResponseListener initialResponseListener) {
        get().initialResponseListener = initialResponseListener;
        // The listener is also passed to an existing controller, and without one it is only
        // stored.
        if (get().responseController != null) {
            get().responseController.setInitialResponseListener(initialResponseListener);
        }
    }

}
