/*
 * Sets HomeFragment's two @Inject fields from Dagger providers. injectMembers calls get() on each
 * provider once per injection and hands the result to the static helpers, which write the
 * package-private fields directly. For this reason those fields in HomeFragment can't be private.
 */
package at.sydevia.konicaminolta.presentation.screens.home;

import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.util.UiExecutor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<UiExecutor> uiExecutorProvider;

  private final Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider;

  public HomeFragment_MembersInjector(Provider<UiExecutor> uiExecutorProvider,
      Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider) {
    this.uiExecutorProvider = uiExecutorProvider;
    this.menuAvailabilityHolderProvider = menuAvailabilityHolderProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<UiExecutor> uiExecutorProvider,
      Provider<MenuAvailabilityHolder> menuAvailabilityHolderProvider) {
    return new HomeFragment_MembersInjector(uiExecutorProvider, menuAvailabilityHolderProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A fresh get() runs on every injection, so whether fragments share an instance depends on the
    // provider's scope.
    injectUiExecutor(instance, uiExecutorProvider.get());
    injectMenuAvailabilityHolder(instance, menuAvailabilityHolderProvider.get());
  }

  public static void injectUiExecutor(HomeFragment instance, UiExecutor uiExecutor) {
    instance.uiExecutor = uiExecutor;
  }

  public static void injectMenuAvailabilityHolder(HomeFragment instance,
      MenuAvailabilityHolder menuAvailabilityHolder) {
    instance.menuAvailabilityHolder = menuAvailabilityHolder;
  }
}
