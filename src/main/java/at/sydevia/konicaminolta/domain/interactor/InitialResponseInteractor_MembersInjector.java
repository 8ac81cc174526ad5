/*
 * Assigns the prefManager field of an existing InitialResponseInteractor, either through
 * injectMembers with the held provider or through the static injectPrefManager with a given
 * manager.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitialResponseInteractor_MembersInjector
    implements MembersInjector<InitialResponseInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public InitialResponseInteractor_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<InitialResponseInteractor> create(
      Provider<IPrefManager> prefManagerProvider) {
    return new InitialResponseInteractor_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(InitialResponseInteractor instance) {
    // Asks the provider for a value on each call, so the provider's scope decides whether separate
    // instances get the same manager.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(
      InitialResponseInteractor instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
