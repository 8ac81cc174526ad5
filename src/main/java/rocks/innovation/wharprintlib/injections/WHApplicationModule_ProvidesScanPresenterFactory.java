/*
 * Builds a ScanPresenter through WHApplicationModule from four dependency providers: AssetManager,
 * WHAnalyticsService, ITrackerControlFactory and SharedPreferencesUtils. get() delegates to the
 * static provideInstance, which resolves each provider once and passes the results to
 * proxyProvidesScanPresenter. That method calls the module and rejects null. The factory itself
 * caches nothing; in DaggerWHApplicationComponent it is wrapped in DoubleCheck, so the presenter
 * and the dependencies it captured are built once per component.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.ui.scan.ScanPresenter;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class WHApplicationModule_ProvidesScanPresenterFactory
    implements Factory<ScanPresenter> {
  private final WHApplicationModule module;

  /**
   * In the component this provider is DoubleCheck-wrapped, so the presenter receives the same
   * AssetManager as every other consumer.
   */
  private final javax.inject.Provider<AssetManager> assetManagerProvider;

  private final javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider;

  private final javax.inject.Provider<ITrackerControlFactory> trackerControlFactoryProvider;

  /**
   * Unscoped in the component, so each presenter built here gets its own SharedPreferencesUtils.
   */
  private final javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider;

  public WHApplicationModule_ProvidesScanPresenterFactory(
      WHApplicationModule module,
      javax.inject.Provider<AssetManager> assetManagerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    this.module = module;
    this.assetManagerProvider = assetManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.trackerControlFactoryProvider = trackerControlFactoryProvider;
    this.libSharedPreferencesProvider = libSharedPreferencesProvider;
  }

  /**
   * Builds a new presenter on every call; the component's caching wrapper is what limits this to
   * one instance.
   */
  @Override
  public ScanPresenter get() {
    return provideInstance(
        module,
        assetManagerProvider,
        analyticsServiceProvider,
        trackerControlFactoryProvider,
        libSharedPreferencesProvider);
  }

  public static ScanPresenter provideInstance(
      WHApplicationModule module,
      javax.inject.Provider<AssetManager> assetManagerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    // Arguments are evaluated left to right, so the providers are queried in declaration order,
    // and a provider that throws prevents the module call.
    return proxyProvidesScanPresenter(
        module,
        assetManagerProvider.get(),
        analyticsServiceProvider.get(),
        trackerControlFactoryProvider.get(),
        libSharedPreferencesProvider.get());
  }

  /**
   * Only stores the providers; none of them is called until get() runs.
   */
  public static WHApplicationModule_ProvidesScanPresenterFactory create(
      WHApplicationModule module,
      javax.inject.Provider<AssetManager> assetManagerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    return new WHApplicationModule_ProvidesScanPresenterFactory(
        module,
        assetManagerProvider,
        analyticsServiceProvider,
        trackerControlFactoryProvider,
        libSharedPreferencesProvider);
  }

  public static ScanPresenter proxyProvidesScanPresenter(
      WHApplicationModule instance,
      AssetManager assetManager,
      WHAnalyticsService analyticsService,
      ITrackerControlFactory trackerControlFactory,
      SharedPreferencesUtils libSharedPreferences) {
    // Throws a NullPointerException with this message when providesScanPresenter returns null.
    return Preconditions.checkNotNull(
        instance.providesScanPresenter(
            assetManager, analyticsService, trackerControlFactory, libSharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
