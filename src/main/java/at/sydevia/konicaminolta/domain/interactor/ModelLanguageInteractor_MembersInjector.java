/*
 * Assigns prefManager on an existing ModelLanguageInteractor, either from the held provider in
 * injectMembers or from an explicit argument in the static injectPrefManager.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModelLanguageInteractor_MembersInjector
    implements MembersInjector<ModelLanguageInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public ModelLanguageInteractor_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<ModelLanguageInteractor> create(
      Provider<IPrefManager> prefManagerProvider) {
    return new ModelLanguageInteractor_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(ModelLanguageInteractor instance) {
    // A fresh provider lookup happens on each call; whether it yields the same manager depends on
    // the provider's scope.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(
      ModelLanguageInteractor instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}
