/*
 * Sets the prefManager field of a ModeInteractor, via injectMembers using the held provider or via
 * the static injectPrefManager with a manager passed in.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModeInteractor_MembersInjector implements MembersInjector<ModeInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public ModeInteractor_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<ModeInteractor> create(Provider<IPrefManager> prefManagerProvider) {
    return new ModeInteractor_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(ModeInteractor instance) {
    // Fetches from the provider on every call rather than caching one manager in this injector.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(ModeInteractor instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
