/*
 * Fills SplashActivity's prefManager from a Provider: injectMembers asks the provider for an
 * IPrefManager and hands it to the static injectPrefManager, which writes the package-visible
 * field directly.
 */
package at.sydevia.konicaminolta.presentation.screens.splash;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<IPrefManager> prefManagerProvider;

  public SplashActivity_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<IPrefManager> prefManagerProvider) {
    return new SplashActivity_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The provider is queried on every injection, so whether activities share one instance depends
    // on how the provider is bound.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(SplashActivity instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
