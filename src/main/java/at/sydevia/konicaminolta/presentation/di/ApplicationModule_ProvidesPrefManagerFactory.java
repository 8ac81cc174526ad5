/*
 * Supplies the component's IPrefManager. get() delegates through provideInstance to
 * proxyProvidesPrefManager, which calls the module's providesPrefManager and throws a
 * NullPointerException with the fixed message if that returned null. The binding is to the
 * interface, so injected members see IPrefManager while the module builds a PrefManager.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and keeps nothing; the component wraps it in DoubleCheck to
 * share one instance.
 */
public final class ApplicationModule_ProvidesPrefManagerFactory implements Factory<IPrefManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesPrefManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public IPrefManager get() {
    return provideInstance(module);
  }

  public static IPrefManager provideInstance(ApplicationModule module) {
    return proxyProvidesPrefManager(module);
  }

  public static ApplicationModule_ProvidesPrefManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesPrefManagerFactory(module);
  }

  /**
   * Each call builds a new PrefManager over the module's Application; the check stops a null from
   * the module.
   */
  public static IPrefManager proxyProvidesPrefManager(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesPrefManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
