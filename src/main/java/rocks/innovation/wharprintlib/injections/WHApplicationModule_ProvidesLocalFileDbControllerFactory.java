/*
 * Exposes WHApplicationModule.providesLocalFileDbController as a Factory. Both get() and
 * provideInstance end in proxyProvidesLocalFileDbController, which calls the module and rejects a
 * null result. No instance is kept between calls.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.db.LocalFileDbController;

public final class WHApplicationModule_ProvidesLocalFileDbControllerFactory
    implements Factory<LocalFileDbController> {
  private final WHApplicationModule module;

  public WHApplicationModule_ProvidesLocalFileDbControllerFactory(WHApplicationModule module) {
    this.module = module;
  }

  /**
   * Each call builds a new controller from the module's Application.
   */
  @Override
  public LocalFileDbController get() {
    return provideInstance(module);
  }

  public static LocalFileDbController provideInstance(WHApplicationModule module) {
    return proxyProvidesLocalFileDbController(module);
  }

  public static WHApplicationModule_ProvidesLocalFileDbControllerFactory create(
      WHApplicationModule module) {
    return new WHApplicationModule_ProvidesLocalFileDbControllerFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException carrying the message below.
   */
  public static LocalFileDbController proxyProvidesLocalFileDbController(
      WHApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesLocalFileDbController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
