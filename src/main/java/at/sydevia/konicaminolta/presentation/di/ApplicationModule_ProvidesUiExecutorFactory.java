/*
 * Supplies UiExecutor to the component by calling the module's providesUiExecutor through
 * provideInstance and proxyProvidesUiExecutor. A null from the module becomes a
 * NullPointerException with the fixed message.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.domain.util.UiExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and keeps nothing; the component wraps it in DoubleCheck to
 * share one instance.
 */
public final class ApplicationModule_ProvidesUiExecutorFactory implements Factory<UiExecutor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesUiExecutorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UiExecutor get() {
    return provideInstance(module);
  }

  public static UiExecutor provideInstance(ApplicationModule module) {
    return proxyProvidesUiExecutor(module);
  }

  public static ApplicationModule_ProvidesUiExecutorFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesUiExecutorFactory(module);
  }

  /**
   * Each call returns a new UiExecutor, and so a new main-looper Handler, unless the component
   * reuses the first result.
   */
  public static UiExecutor proxyProvidesUiExecutor(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesUiExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
