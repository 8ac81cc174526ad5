/*
 * Supplies a WikitudeSDKController to a Dagger graph by handing the work to the module's
 * providesWikitudeSDKController method. get() resolves the three dependency providers at call time
 * and passes their values through the static proxy, which rejects a null result. create() builds
 * the factory, and the static provideInstance and proxy methods let callers run the provision
 * without an instance. Nothing is cached here, so each get() asks the module again, and whether
 * the same controller comes back depends on the module.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;
import rocks.innovation.wharprintlib.ar.WikitudeSDKController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public final class WHApplicationModule_ProvidesWikitudeSDKControllerFactory implements Factory<WikitudeSDKController> {
  /**
   * Module whose provides method builds the controller; it is called again on every get().
   */
  private final WHApplicationModule module;

  /**
   * Providers are stored instead of their values, so each dependency is resolved at every get()
   * call and not when the factory is built.
   */
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<ITrackerControlFactory> factoryProvider;

  private final Provider<SharedPreferencesUtils> sharedPrefsProvider;

  public WHApplicationModule_ProvidesWikitudeSDKControllerFactory(WHApplicationModule module,
      Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> factoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    this.module = module;
    this.assetManagerProvider = assetManagerProvider;
    this.factoryProvider = factoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public WikitudeSDKController get() {
    return provideInstance(module, assetManagerProvider, factoryProvider, sharedPrefsProvider);
  }

  public static WikitudeSDKController provideInstance(WHApplicationModule module,
      Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> factoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    // Each provider's get() runs once per call: asset manager first, then the tracker control
    // factory, then shared preferences.
    return proxyProvidesWikitudeSDKController(module, assetManagerProvider.get(), factoryProvider.get(), sharedPrefsProvider.get());
  }

  public static WHApplicationModule_ProvidesWikitudeSDKControllerFactory create(
      WHApplicationModule module, Provider<AssetManager> assetManagerProvider,
      Provider<ITrackerControlFactory> factoryProvider,
      Provider<SharedPreferencesUtils> sharedPrefsProvider) {
    return new WHApplicationModule_ProvidesWikitudeSDKControllerFactory(module, assetManagerProvider, factoryProvider, sharedPrefsProvider);
  }

  public static WikitudeSDKController proxyProvidesWikitudeSDKController(WHApplicationModule instance,
      AssetManager assetManager, ITrackerControlFactory factory,
      SharedPreferencesUtils sharedPrefsUtils) {
    // A null from the module method ends here in a NullPointerException with this message, because
    // the provision is not declared nullable.
    return Preconditions.checkNotNull(instance.providesWikitudeSDKController(assetManager, factory, sharedPrefsUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
