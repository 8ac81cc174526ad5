/*
 * Builds WikitudeSDKController objects for Dagger injection from three providers, one per
 * constructor argument. get pulls a fresh value from each provider and constructs a new controller
 * on every call, so nothing is cached here; any sharing depends on what the providers return.
 * create wraps the providers in a factory, and newWikitudeSDKController constructs directly from
 * ready values.
 */
package rocks.innovation.wharprintlib.ar;

import dagger.internal.Factory;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public final class WikitudeSDKController_Factory implements Factory<WikitudeSDKController> {
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<ITrackerControlFactory> trackerControlFactoryProvider;

  private final Provider<SharedPreferencesUtils> sharedPreferencesUtilsProvider;

  public WikitudeSDKController_Factory(Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPreferencesUtilsProvider) {
    this.assetManagerProvider = assetManagerProvider;
    this.trackerControlFactoryProvider = trackerControlFactoryProvider;
    this.sharedPreferencesUtilsProvider = sharedPreferencesUtilsProvider;
  }

  @Override
  public WikitudeSDKController get() {
    return provideInstance(assetManagerProvider, trackerControlFactoryProvider, sharedPreferencesUtilsProvider);
  }

  public static WikitudeSDKController provideInstance(
      Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPreferencesUtilsProvider) {
    // Providers are resolved in constructor-argument order: asset manager, tracker control
    // factory, then shared preferences.
    return new WikitudeSDKController(assetManagerProvider.get(), trackerControlFactoryProvider.get(), sharedPreferencesUtilsProvider.get());
  }

  public static WikitudeSDKController_Factory create(
      Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> trackerControlFactoryProvider,
      Provider<SharedPreferencesUtils> sharedPreferencesUtilsProvider) {
    return new WikitudeSDKController_Factory(assetManagerProvider, trackerControlFactoryProvider, sharedPreferencesUtilsProvider);
  }

  /**
   * Skips providers entirely, so callers supply the three dependencies themselves.
   */
  public static WikitudeSDKController newWikitudeSDKController(AssetManager assetManager,
      ITrackerControlFactory trackerControlFactory, SharedPreferencesUtils sharedPrefs) {
    return new WikitudeSDKController(assetManager, trackerControlFactory, sharedPrefs);
  }
}
