/*
 * Builds ScanPresenter objects for Dagger from four providers: asset manager, analytics service,
 * tracker control factory and shared preferences utilities. get delegates to provideInstance,
 * which takes one value from each provider and passes them to the ScanPresenter constructor.
 * create wraps the four providers in a factory, and newScanPresenter builds a presenter from
 * values the caller already holds.
 */
package rocks.innovation.wharprintlib.ui.scan;

import dagger.internal.Factory;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class ScanPresenter_Factory implements Factory<ScanPresenter> {
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<WHAnalyticsService> analyticsServiceProvider;

  private final Provider<ITrackerControlFactory> trackerControlFactoryProvider;

  private final Provider<SharedPreferencesUtils> sharedPrefsProvider;

  public ScanPresenter_Factory(Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    this.assetManagerProvider = assetManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.trackerControlFactoryProvider = trackerControlFactoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public ScanPresenter get() {
    // Nothing is cached here, so two get calls build two separate presenters.
    return provideInstance(assetManagerProvider, analyticsServiceProvider, trackerControlFactoryProvider, sharedPrefsProvider);
  }

  public static ScanPresenter provideInstance(Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    // Java evaluates the arguments left to right, so the providers are asked in the same order as
    // the constructor parameters. If one provider throws, the providers after it are never asked.
    return new ScanPresenter(assetManagerProvider.get(), analyticsServiceProvider.get(), trackerControlFactoryProvider.get(), sharedPrefsProvider.get());
  }

  public static ScanPresenter_Factory create(Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    return new ScanPresenter_Factory(assetManagerProvider, analyticsServiceProvider, trackerControlFactoryProvider, sharedPrefsProvider);
  }

  /**
   * This skips the providers, and the caller must pass the four dependencies in the constructor's
   * order.
   */
  public static ScanPresenter newScanPresenter(AssetManager assetManager,
      WHAnalyticsService analyticsService, ITrackerControlFactory trackerControlFactory,
      SharedPreferencesUtils sharedPrefs) {
    return new ScanPresenter(assetManager, analyticsService, trackerControlFactory, sharedPrefs);
  }
}
