/*
 * Dagger helper that puts an AssetManager into InitialResponseController's package-private field.
 * injectMembers takes the instance from the provider on each call. create wraps a provider in a
 * new injector, and injectAssetManager assigns a given instance directly without a provider.
 */
package rocks.innovation.wharprintlib.contentadmin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitialResponseController_MembersInjector implements MembersInjector<InitialResponseController> {
  private final Provider<AssetManager> assetManagerProvider;

  public InitialResponseController_MembersInjector(Provider<AssetManager> assetManagerProvider) {
    this.assetManagerProvider = assetManagerProvider;
  }

  public static MembersInjector<InitialResponseController> create(Provider<AssetManager> assetManagerProvider) {
    return new InitialResponseController_MembersInjector(assetManagerProvider);
  }

  @Override
  public void injectMembers(InitialResponseController instance) {
    injectAssetManager(instance, assetManagerProvider.get());
  }

  public static void injectAssetManager(InitialResponseController instance,
      AssetManager assetManager) {
    instance.assetManager = assetManager;
  }
}
