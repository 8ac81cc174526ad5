/*
 * Sets the language interactor field on an IntroLanguageActivity for Dagger, taking the value from
 * a provider.
 */
package at.sydevia.konicaminolta.presentation.screens.intro_language;

import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntroLanguageActivity_MembersInjector implements MembersInjector<IntroLanguageActivity> {
  private final Provider<ModelLanguageInteractor> languageInteractorProvider;

  public IntroLanguageActivity_MembersInjector(
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    this.languageInteractorProvider = languageInteractorProvider;
  }

  public static MembersInjector<IntroLanguageActivity> create(
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    return new IntroLanguageActivity_MembersInjector(languageInteractorProvider);
  }

  @Override
  public void injectMembers(IntroLanguageActivity instance) {
    // Each call asks the provider again, so whether activities share an interactor depends on how
    // the provider is scoped.
    injectLanguageInteractor(instance, languageInteractorProvider.get());
  }

  /**
   * Writes the field directly, so languageInteractor must not be private for this to compile.
   */
  public static void injectLanguageInteractor(IntroLanguageActivity instance,
      ModelLanguageInteractor languageInteractor) {
    instance.languageInteractor = languageInteractor;
  }
}
