/*
 * Keeps the one application instance in a static field for App.get(). At start-up it copies the
 * library settings from resources and builds the analytics tracker, enabled or disabled by the
 * stored consent. It then builds the app's Dagger component, sets up the library with that same
 * tracker, and sets up the feature flags last. Screens and fragments reach the tracker and both
 * components through App.get(), so these getters give null, or throw for getAssetManager, until
 * onCreate has run.
 */
package at.sydevia.konicaminolta;

import android.app.Application;

import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.domain.analytics.AnalyticsTracker;
import at.sydevia.konicaminolta.presentation.di.ApplicationComponent;
import at.sydevia.konicaminolta.presentation.di.ApplicationModule;
import at.sydevia.konicaminolta.presentation.di.DaggerApplicationComponent;

import rocks.innovation.feature_flags.FeatureManager;
import rocks.innovation.wharprintlib.ConfigConstants;
import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.WHARPrintFactory;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.injections.WHApplicationComponent;

/**
 * The application: points the library at the content server named in the settings, sets up the
 * library, the feature flags, the analytics tracker and the app component.
 */
public class App extends Application {
    private static App instance;

    private ApplicationComponent appComponent;
    private WHApplicationComponent whAppComponent;
    private AnalyticsTracker analyticsTracker;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first, so anything the later set-up steps call can already use
        // App.get().
        instance = this;

        // The host, key and testing switch are copied from resources into the library's static
        // ConfigConstants before the library is set up below.
        ConfigConstants.HOST = getString(R.string.content_host);
        ConfigConstants.API_KEY = getString(R.string.api_key);
        ConfigConstants.ALLOWS_TESTING = getResources().getBoolean(R.bool.allows_testing);

        // The tracker is created before either component so that one instance can be handed to the
        // library below.
        analyticsTracker = new AnalyticsTracker(this);
        if (new PrefManager(this).areAnalyticsAllowed()) {
            analyticsTracker.enableAnalytics();
        } else {
            analyticsTracker.disableAnalytics();
        }

        appComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        whAppComponent = WHARPrint.setUp(new WHARPrintFactory.Builder(this)
                .setAnalyticsTracker(analyticsTracker)
                .build());
        FeatureManager.setUp(this);
    }

    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    public WHApplicationComponent getWHAppComponent() {
        return whAppComponent;
    }

    /**
     * Reads through the library component, which exists only once onCreate has set it.
     */
    public AssetManager getAssetManager() {
        return whAppComponent.getAssetManager();
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }
}
