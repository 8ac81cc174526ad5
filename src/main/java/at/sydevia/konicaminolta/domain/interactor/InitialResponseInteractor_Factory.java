/*
 * Builds InitialResponseInteractor instances for the injection graph, pairing the no-argument
 * constructor with InitialResponseInteractor_MembersInjector to set prefManager from the held
 * provider.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitialResponseInteractor_Factory implements Factory<InitialResponseInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public InitialResponseInteractor_Factory(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public InitialResponseInteractor get() {
    return provideInstance(prefManagerProvider);
  }

  public static InitialResponseInteractor provideInstance(
      Provider<IPrefManager> prefManagerProvider) {
    // The constructor already injects through the App component; the call below then sets
    // prefManager again from the provider, so the provider's manager is the one kept.
    InitialResponseInteractor instance = new InitialResponseInteractor();
    InitialResponseInteractor_MembersInjector.injectPrefManager(
        instance, prefManagerProvider.get());
    return instance;
  }

  public static InitialResponseInteractor_Factory create(
      Provider<IPrefManager> prefManagerProvider) {
    return new InitialResponseInteractor_Factory(prefManagerProvider);
  }

  /**
   * Skips the provider step, leaving prefManager to whatever the constructor's own injection sets.
   */
  public static InitialResponseInteractor newInitialResponseInteractor() {
    return new InitialResponseInteractor();
  }
}
