/*
 * Sets the settings fragment's injected language interactor field from a provider. injectMembers
 * asks the provider for an instance on each call and hands it to the static setter, which can also
 * be called directly with a ready instance.
 */
package at.sydevia.konicaminolta.presentation.screens.settings;

import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<ModelLanguageInteractor> languageInteractorProvider;

  public SettingsFragment_MembersInjector(
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    this.languageInteractorProvider = languageInteractorProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    return new SettingsFragment_MembersInjector(languageInteractorProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectLanguageInteractor(instance, languageInteractorProvider.get());
  }

  public static void injectLanguageInteractor(
      SettingsFragment instance, ModelLanguageInteractor languageInteractor) {
    // Assigns the field directly, so it must stay visible within the package.
    instance.languageInteractor = languageInteractor;
  }

}
