/*
 * Declares how the library's objects are built, using the Application given to the constructor for
 * the context-bound ones. Methods marked @Singleton yield one instance per component. The unmarked
 * methods run again for every request, so each consumer gets a new downloader, database
 * controller, SharedPreferencesUtils or WikitudeSDKController.
 */
package rocks.innovation.wharprintlib.injections;

import android.app.Application;

import dagger.Provides;

import javax.inject.Singleton;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.ar.TrackerControlFactory;
import rocks.innovation.wharprintlib.ar.WikitudeSDKController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.IDownloader;
import rocks.innovation.wharprintlib.contentadmin.IntDownloader;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.ui.scan.ScanPresenter;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

@dagger.Module
public class WHApplicationModule {
    /**
     * Handed to IntDownloader, LocalFileDbController and SharedPreferencesUtils, and never
     * reassigned after construction.
     */
    private Application mApplication;

    public WHApplicationModule(Application app) {
        mApplication = app;
    }

    /**
     * One presenter per component, whose dependencies come from the other bindings declared here.
     */
    @Provides
    @Singleton
    ScanPresenter providesScanPresenter(AssetManager assetManager, WHAnalyticsService analyticsService,
            ITrackerControlFactory trackerControlFactory, SharedPreferencesUtils libSharedPreferences) {
        return new ScanPresenter(assetManager, analyticsService, trackerControlFactory, libSharedPreferences);
    }

    /**
     * Unscoped, so every injection site gets its own controller.
     */
    @Provides
    WikitudeSDKController providesWikitudeSDKController(AssetManager assetManager,
            ITrackerControlFactory trackerControlFactory, SharedPreferencesUtils libSharedPreferences) {
        return new WikitudeSDKController(assetManager, trackerControlFactory, libSharedPreferences);
    }

    @Provides
    @Singleton
    ITrackerControlFactory providesTrackerControlFactory() {
        return new TrackerControlFactory();
    }

    @Provides
    IDownloader providesDownloader() {
        return new IntDownloader(mApplication);
    }

    @Provides
    LocalFileDbController providesLocalFileDbController() {
        return new LocalFileDbController(mApplication);
    }

    /**
     * Built once per component. The downloader and database controller it receives are created
     * just for it, because those bindings are unscoped.
     */
    @Provides
    @Singleton
    AssetManager providesAssetManager(IDownloader downloader, LocalFileDbController dbController,
            WHAnalyticsService analyticsService, SharedPreferencesUtils libSharedPreferences) {
        return new AssetManager(downloader, dbController, analyticsService, libSharedPreferences);
    }

    @Provides
    @Singleton
    WHAnalyticsService providesWHAnalyticsService() {
        return new WHAnalyticsService();
    }

    /**
     * Unscoped: each request builds a new SharedPreferencesUtils around the Application.
     */
    @Provides
    SharedPreferencesUtils providesSharedPrefsUtils() {
        return new SharedPreferencesUtils(mApplication);
    }

}
