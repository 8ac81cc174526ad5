/*
 * Sets prefManager on an existing TriggerResponseInteractor, using the held provider in
 * injectMembers or a caller-given manager in the static injectPrefManager.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TriggerResponseInteractor_MembersInjector
    implements MembersInjector<TriggerResponseInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public TriggerResponseInteractor_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<TriggerResponseInteractor> create(
      Provider<IPrefManager> prefManagerProvider) {
    return new TriggerResponseInteractor_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(TriggerResponseInteractor instance) {
    // The provider is queried on each call, so that provider's scope decides whether instances
    // share one manager.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(
      TriggerResponseInteractor instance, IPrefManager prefManager) {
    // Direct field assignment works because the field has package access and this class shares the
    // interactor's package.
    instance.prefManager = prefManager;
  }
}
