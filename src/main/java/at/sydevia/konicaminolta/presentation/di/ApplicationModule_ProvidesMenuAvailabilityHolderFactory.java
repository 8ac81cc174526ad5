/*
 * Produces the MenuAvailabilityHolder for the component. get() goes through provideInstance and
 * proxyProvidesMenuAvailabilityHolder to the module's @Provides method. A null result is rejected
 * with a NullPointerException that carries the fixed message.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and keeps nothing; the component wraps it in DoubleCheck to
 * share one instance.
 */
public final class ApplicationModule_ProvidesMenuAvailabilityHolderFactory implements Factory<MenuAvailabilityHolder> {
  /**
   * The module given to create or the constructor; every provision calls its method.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvidesMenuAvailabilityHolderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MenuAvailabilityHolder get() {
    return provideInstance(module);
  }

  public static MenuAvailabilityHolder provideInstance(ApplicationModule module) {
    return proxyProvidesMenuAvailabilityHolder(module);
  }

  /**
   * Like the constructor, it only stores the module and does not call it yet.
   */
  public static ApplicationModule_ProvidesMenuAvailabilityHolderFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesMenuAvailabilityHolderFactory(module);
  }

  /**
   * Static, so a caller can provide without a factory object. The check turns a null from the
   * module into an exception here, before it can reach injected members.
   */
  public static MenuAvailabilityHolder proxyProvidesMenuAvailabilityHolder(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesMenuAvailabilityHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
