/*
 * Exposes WHApplicationModule.providesTrackerControlFactory as a Factory. get() and
 * provideInstance both go through proxyProvidesTrackerControlFactory, which calls the module and
 * rejects null. The component wraps this factory in DoubleCheck, so only the first get() reaches
 * the module.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.ar.ITrackerControlFactory;

public final class WHApplicationModule_ProvidesTrackerControlFactoryFactory
    implements Factory<ITrackerControlFactory> {
  private final WHApplicationModule module;

  public WHApplicationModule_ProvidesTrackerControlFactoryFactory(WHApplicationModule module) {
    this.module = module;
  }

  /**
   * No caching here: calling this factory directly builds a new TrackerControlFactory each time.
   */
  @Override
  public ITrackerControlFactory get() {
    return provideInstance(module);
  }

  public static ITrackerControlFactory provideInstance(WHApplicationModule module) {
    return proxyProvidesTrackerControlFactory(module);
  }

  public static WHApplicationModule_ProvidesTrackerControlFactoryFactory create(
      WHApplicationModule module) {
    return new WHApplicationModule_ProvidesTrackerControlFactoryFactory(module);
  }

  public static ITrackerControlFactory proxyProvidesTrackerControlFactory(
      WHApplicationModule instance) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.providesTrackerControlFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
