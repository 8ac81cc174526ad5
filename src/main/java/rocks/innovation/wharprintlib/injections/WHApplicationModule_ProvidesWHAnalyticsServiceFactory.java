/*
 * Exposes WHApplicationModule.providesWHAnalyticsService as a Factory. get() and provideInstance
 * both go through proxyProvidesWHAnalyticsService, which calls the module and rejects null. The
 * component caches the result through DoubleCheck, so its consumers share one service.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class WHApplicationModule_ProvidesWHAnalyticsServiceFactory
    implements Factory<WHAnalyticsService> {
  private final WHApplicationModule module;

  public WHApplicationModule_ProvidesWHAnalyticsServiceFactory(WHApplicationModule module) {
    this.module = module;
  }

  /**
   * Called directly, this factory builds a new WHAnalyticsService on each call.
   */
  @Override
  public WHAnalyticsService get() {
    return provideInstance(module);
  }

  public static WHAnalyticsService provideInstance(WHApplicationModule module) {
    return proxyProvidesWHAnalyticsService(module);
  }

  public static WHApplicationModule_ProvidesWHAnalyticsServiceFactory create(
      WHApplicationModule module) {
    return new WHApplicationModule_ProvidesWHAnalyticsServiceFactory(module);
  }

  public static WHAnalyticsService proxyProvidesWHAnalyticsService(
      WHApplicationModule instance) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesWHAnalyticsService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
