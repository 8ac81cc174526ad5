/*
 * Builds TriggerResponseInteractor instances for the injection graph, running the package-private
 * constructor and then setting prefManager from the held provider via
 * TriggerResponseInteractor_MembersInjector.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TriggerResponseInteractor_Factory implements Factory<TriggerResponseInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public TriggerResponseInteractor_Factory(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public TriggerResponseInteractor get() {
    return provideInstance(prefManagerProvider);
  }

  public static TriggerResponseInteractor provideInstance(
      Provider<IPrefManager> prefManagerProvider) {
    // The constructor injects through the App component before the next call overwrites
    // prefManager, so the provider's manager is the one kept.
    TriggerResponseInteractor instance = new TriggerResponseInteractor();
    TriggerResponseInteractor_MembersInjector.injectPrefManager(
        instance, prefManagerProvider.get());
    return instance;
  }

  public static TriggerResponseInteractor_Factory create(
      Provider<IPrefManager> prefManagerProvider) {
    return new TriggerResponseInteractor_Factory(prefManagerProvider);
  }

  /**
   * Bypasses the provider; prefManager then comes only from the constructor's App component
   * injection.
   */
  public static TriggerResponseInteractor newTriggerResponseInteractor() {
    return new TriggerResponseInteractor();
  }
}
