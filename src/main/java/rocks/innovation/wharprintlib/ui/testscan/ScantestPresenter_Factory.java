/*
 * Builds ScantestPresenter instances for Dagger, either by pulling both dependencies from their
 * providers on every get call or by direct construction from values the caller already holds.
 */
package rocks.innovation.wharprintlib.ui.testscan;

import dagger.internal.Factory;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class ScantestPresenter_Factory implements Factory<ScantestPresenter> {
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<WHAnalyticsService> analyticsServiceProvider;

  public ScantestPresenter_Factory(
      Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider) {
    this.assetManagerProvider = assetManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public ScantestPresenter get() {
    // Each call asks both providers anew, so whether presenters share dependencies depends on how
    // those providers scope their instances.
    return provideInstance(assetManagerProvider, analyticsServiceProvider);
  }

  public static ScantestPresenter provideInstance(
      Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider) {
    // The asset manager is resolved before the analytics service, since Java evaluates constructor
    // arguments left to right.
    return new ScantestPresenter(assetManagerProvider.get(), analyticsServiceProvider.get());
  }

  public static ScantestPresenter_Factory create(
      Provider<AssetManager> assetManagerProvider,
      Provider<WHAnalyticsService> analyticsServiceProvider) {
    return new ScantestPresenter_Factory(assetManagerProvider, analyticsServiceProvider);
  }

  /**
   * Bypasses the providers entirely, so the caller supplies both dependencies itself.
   */
  public static ScantestPresenter newScantestPresenter(AssetManager assetManager,
      WHAnalyticsService analyticsService) {
    return new ScantestPresenter(assetManager, analyticsService);
  }
}
