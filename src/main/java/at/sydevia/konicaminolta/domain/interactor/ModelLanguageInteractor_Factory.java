/*
 * Produces ModelLanguageInteractor instances for injection, building each with the no-argument
 * constructor and then setting prefManager from the held provider through
 * ModelLanguageInteractor_MembersInjector.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModelLanguageInteractor_Factory implements Factory<ModelLanguageInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public ModelLanguageInteractor_Factory(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public ModelLanguageInteractor get() {
    return provideInstance(prefManagerProvider);
  }

  public static ModelLanguageInteractor provideInstance(
      Provider<IPrefManager> prefManagerProvider) {
    // Construction already injects via the App component; the call below replaces prefManager with
    // the provider's instance, so that one wins.
    ModelLanguageInteractor instance = new ModelLanguageInteractor();
    ModelLanguageInteractor_MembersInjector.injectPrefManager(
        instance, prefManagerProvider.get());
    return instance;
  }

  public static ModelLanguageInteractor_Factory create(
      Provider<IPrefManager> prefManagerProvider) {
    return new ModelLanguageInteractor_Factory(prefManagerProvider);
  }

  /**
   * No provider is used here, so prefManager holds only what the constructor's App component
   * injection sets.
   */
  public static ModelLanguageInteractor newModelLanguageInteractor() {
    return new ModelLanguageInteractor();
  }
}
