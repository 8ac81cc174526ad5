/*
 * Sets RootActivity's two injected fields for Dagger: the space checker and the menu availability
 * holder. Each injectMembers call asks both providers for a value, space checker first, and passes
 * them to the static setters, which write the package-visible fields directly.
 */
package at.sydevia.konicaminolta.presentation.screens.root;

import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.interactor.SpaceCheckerInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RootActivity_MembersInjector implements MembersInjector<RootActivity> {
  private final Provider<SpaceCheckerInteractor> spaceCheckerInteractorProvider;

  private final Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider;

  /**
   * Both providers are kept for the injector's life and read only when injectMembers runs.
   */
  public RootActivity_MembersInjector(
      Provider<SpaceCheckerInteractor> spaceCheckerInteractorProvider,
      Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider) {
    this.spaceCheckerInteractorProvider = spaceCheckerInteractorProvider;
    this.menuAvailabilityHolderProvider = menuAvailabilityHolderProvider;
  }

  public static MembersInjector<RootActivity> create(
      Provider<SpaceCheckerInteractor> spaceCheckerInteractorProvider,
      Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider) {
    return new RootActivity_MembersInjector(
        spaceCheckerInteractorProvider, menuAvailabilityHolderProvider);
  }

  @Override
  public void injectMembers(RootActivity instance) {
    injectSpaceCheckerInteractor(instance, spaceCheckerInteractorProvider.get());
    // The two fields are independent, so the order of these calls does not change the result.
    injectMenuAvailabilityHolder(instance, menuAvailabilityHolderProvider.get());
  }

  /**
   * Static so a component can set one field on its own without an injector instance.
   */
  public static void injectSpaceCheckerInteractor(RootActivity instance,
      SpaceCheckerInteractor spaceCheckerInteractor) {
    instance.spaceCheckerInteractor = spaceCheckerInteractor;
  }

  public static void injectMenuAvailabilityHolder(RootActivity instance,
      MenuAvailabilityHolder menuAvailabilityHolder) {
    instance.menuAvailabilityHolder = menuAvailabilityHolder;
  }
}
