/*
 * Implements WHApplicationComponent by wiring the provider methods of WHApplicationModule into a
 * graph of javax.inject Providers. A Builder must receive the module before build(), and the
 * constructor then runs initialize. initialize creates each factory and wraps the AssetManager,
 * WHAnalyticsService, ITrackerControlFactory and ScanPresenter factories in DoubleCheck, so each
 * of these is built once per component and then reused. The downloader, local file database
 * controller and SharedPreferencesUtils factories stay unwrapped, so each request for them builds
 * a new object. The inject methods fill fields of BaseScanActivity, ScantestFragment and
 * InitialResponseController, while the getters expose the shared AssetManager and a fresh
 * SharedPreferencesUtils.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.ar.WikitudeSDKController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.InitialResponseController;
import rocks.innovation.wharprintlib.contentadmin.InitialResponseController_MembersInjector;
import rocks.innovation.wharprintlib.ui.scan.BaseScanActivity;
import rocks.innovation.wharprintlib.ui.scan.BaseScanActivity_MembersInjector;
import rocks.innovation.wharprintlib.ui.scan.ScanPresenter;
import rocks.innovation.wharprintlib.ui.testscan.ScantestFragment;
import rocks.innovation.wharprintlib.ui.testscan.ScantestFragment_MembersInjector;
import rocks.innovation.wharprintlib.ui.testscan.ScantestPresenter;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class DaggerWHApplicationComponent implements WHApplicationComponent {
  /**
   * Wrapped in DoubleCheck in initialize, so every caller of this component gets the same
   * AssetManager.
   */
  private Provider<AssetManager> providesAssetManagerProvider;

  /**
   * Unscoped: each get() asks the module for a new IDownloader.
   */
  private WHApplicationModule_ProvidesDownloaderFactory providesDownloaderProvider;

  private WHApplicationModule_ProvidesLocalFileDbControllerFactory providesLocalFileDbControllerProvider;

  private Provider<WHAnalyticsService> providesWHAnalyticsServiceProvider;

  private WHApplicationModule_ProvidesSharedPrefsUtilsFactory providesSharedPrefsUtilsProvider;

  private Provider<ITrackerControlFactory> providesTrackerControlFactoryProvider;

  /**
   * Used by the direct proxy calls in getWikitudeSDKController and getLibSharedPreferences, and
   * assigned at the end of initialize.
   */
  private WHApplicationModule wHApplicationModule;

  private Provider<ScanPresenter> providesScanPresenterProvider;

  private DaggerWHApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new WikitudeSDKController on every call because its binding has no scope. Only the
   * AssetManager and tracker control factory passed in are shared; the SharedPreferencesUtils
   * argument comes fresh from the module.
   */
  private WikitudeSDKController getWikitudeSDKController() {
    return WHApplicationModule_ProvidesWikitudeSDKControllerFactory
        .proxyProvidesWikitudeSDKController(
            wHApplicationModule,
            providesAssetManagerProvider.get(),
            providesTrackerControlFactoryProvider.get(),
            WHApplicationModule_ProvidesSharedPrefsUtilsFactory.proxyProvidesSharedPrefsUtils(
                wHApplicationModule));
  }

  /**
   * Constructs a new ScantestPresenter per call, handing it the shared AssetManager and analytics
   * service.
   */
  private ScantestPresenter getScantestPresenter() {
    return new ScantestPresenter(providesAssetManagerProvider.get(), providesWHAnalyticsServiceProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The unscoped providers are assigned first because the AssetManager and ScanPresenter
    // factories below capture these field values when they are created. If this order changed,
    // those factories would hold null and fail on their first get().
    this.providesDownloaderProvider =
        WHApplicationModule_ProvidesDownloaderFactory.create(builder.wHApplicationModule);
    this.providesLocalFileDbControllerProvider =
        WHApplicationModule_ProvidesLocalFileDbControllerFactory.create(builder.wHApplicationModule);
    this.providesWHAnalyticsServiceProvider =
        DoubleCheck.provider(
            WHApplicationModule_ProvidesWHAnalyticsServiceFactory.create(
                builder.wHApplicationModule));
    this.providesSharedPrefsUtilsProvider =
        WHApplicationModule_ProvidesSharedPrefsUtilsFactory.create(builder.wHApplicationModule);
    this.providesAssetManagerProvider =
        DoubleCheck.provider(
            WHApplicationModule_ProvidesAssetManagerFactory.create(
                builder.wHApplicationModule,
                providesDownloaderProvider,
                providesLocalFileDbControllerProvider,
                providesWHAnalyticsServiceProvider,
                providesSharedPrefsUtilsProvider));
    this.providesTrackerControlFactoryProvider =
        DoubleCheck.provider(
            WHApplicationModule_ProvidesTrackerControlFactoryFactory.create(
                builder.wHApplicationModule));
    // ScanPresenter is cached per component too, so every injected BaseScanActivity receives the
    // same presenter.
    this.providesScanPresenterProvider =
        DoubleCheck.provider(
            WHApplicationModule_ProvidesScanPresenterFactory.create(
                builder.wHApplicationModule,
                providesAssetManagerProvider,
                providesWHAnalyticsServiceProvider,
                providesTrackerControlFactoryProvider,
                providesSharedPrefsUtilsProvider));
    this.wHApplicationModule = builder.wHApplicationModule;
  }

  @Override
  public void inject(BaseScanActivity baseScanActivity) {
    injectBaseScanActivity(baseScanActivity);
  }

  @Override
  public void inject(ScantestFragment scantestFragment) {
    injectScantestFragment(scantestFragment);
  }

  @Override
  public void inject(InitialResponseController initialResponseController) {
    injectInitialResponseController(initialResponseController);
  }

  @Override
  public AssetManager getAssetManager() {
    return providesAssetManagerProvider.get();
  }

  /**
   * Returns a new SharedPreferencesUtils on each call because that binding has no scope.
   */
  @Override
  public SharedPreferencesUtils getLibSharedPreferences() {
    return WHApplicationModule_ProvidesSharedPrefsUtilsFactory.proxyProvidesSharedPrefsUtils(
                wHApplicationModule);
  }

  /**
   * Each injected activity shares the AssetManager and ScanPresenter but receives its own
   * WikitudeSDKController.
   */
  private BaseScanActivity injectBaseScanActivity(BaseScanActivity instance) {
    BaseScanActivity_MembersInjector.injectMAssetManager(instance, providesAssetManagerProvider.get());
    BaseScanActivity_MembersInjector.injectMScanPresenter(instance, providesScanPresenterProvider.get());
    BaseScanActivity_MembersInjector.injectMWikitudeSDKController(instance, getWikitudeSDKController());
    return instance;
  }

  private ScantestFragment injectScantestFragment(ScantestFragment instance) {
    ScantestFragment_MembersInjector.injectMScantestPresenter(instance, getScantestPresenter());
    return instance;
  }

  private InitialResponseController injectInitialResponseController(InitialResponseController instance) {
    InitialResponseController_MembersInjector.injectAssetManager(instance, providesAssetManagerProvider.get());
    return instance;
  }

  public static final class Builder {
    private WHApplicationModule wHApplicationModule;

    private Builder() {}

    public WHApplicationComponent build() {
      // Fails fast when the module was never supplied, since every binding here depends on it.
      if (wHApplicationModule == null) {
        throw new IllegalStateException(WHApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerWHApplicationComponent(this);
    }

    public Builder wHApplicationModule(WHApplicationModule wHApplicationModule) {
      // Rejects null with a NullPointerException at the setter, so build() only has to handle the
      // case where the module was never set.
      this.wHApplicationModule = Preconditions.checkNotNull(wHApplicationModule);
      return this;
    }
  }
}
