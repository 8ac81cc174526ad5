/*
 * Adapts InteractorModule.providesWorkplaceInteractor to Dagger's Factory interface. get() and
 * provideInstance both delegate to proxyProvidesWorkplaceInteractor, which calls the module method
 * each time without caching the result.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.domain.util.Interactor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InteractorModule_ProvidesWorkplaceInteractorFactory implements Factory<Interactor> {
  private final InteractorModule module;

  public InteractorModule_ProvidesWorkplaceInteractorFactory(InteractorModule module) {
    this.module = module;
  }

  @Override
  public Interactor get() {
    return provideInstance(module);
  }

  public static Interactor provideInstance(InteractorModule module) {
    return proxyProvidesWorkplaceInteractor(module);
  }

  public static InteractorModule_ProvidesWorkplaceInteractorFactory create(InteractorModule module) {
    return new InteractorModule_ProvidesWorkplaceInteractorFactory(module);
  }

  /**
   * A null result from the module method throws NullPointerException with this message instead of
   * being returned to the caller.
   */
  public static Interactor proxyProvidesWorkplaceInteractor(InteractorModule instance) {
    return Preconditions.checkNotNull(instance.providesWorkplaceInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
