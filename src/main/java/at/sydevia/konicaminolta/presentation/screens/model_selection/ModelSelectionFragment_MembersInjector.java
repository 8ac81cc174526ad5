/*
 * Fills the fragment's injected interactor field for Dagger. injectMembers asks the provider for a
 * value on each call and hands it to the static setter, which writes the package-visible field
 * directly.
 */
package at.sydevia.konicaminolta.presentation.screens.model_selection;

import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModelSelectionFragment_MembersInjector implements MembersInjector<ModelSelectionFragment> {
  private final Provider<ModeInteractor> workPlaceInteractorProvider;

  public ModelSelectionFragment_MembersInjector(Provider<ModeInteractor> workPlaceInteractorProvider) {
    this.workPlaceInteractorProvider = workPlaceInteractorProvider;
  }

  public static MembersInjector<ModelSelectionFragment> create(
      Provider<ModeInteractor> workPlaceInteractorProvider) {
    return new ModelSelectionFragment_MembersInjector(workPlaceInteractorProvider);
  }

  @Override
  public void injectMembers(ModelSelectionFragment instance) {
    injectWorkPlaceInteractor(instance, workPlaceInteractorProvider.get());
  }

  /**
   * Public and static so a component can set the field without building an injector.
   */
  public static void injectWorkPlaceInteractor(ModelSelectionFragment instance,
      ModeInteractor workPlaceInteractor) {
    instance.workPlaceInteractor = workPlaceInteractor;
  }
}
