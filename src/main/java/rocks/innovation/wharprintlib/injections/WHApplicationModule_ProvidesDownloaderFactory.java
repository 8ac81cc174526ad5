/*
 * Exposes WHApplicationModule.providesDownloader as a Factory. Both get() and provideInstance end
 * in proxyProvidesDownloader, which calls the module and rejects null. Nothing is cached, so every
 * get() returns a new IDownloader.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.contentadmin.IDownloader;

public final class WHApplicationModule_ProvidesDownloaderFactory
    implements Factory<IDownloader> {
  private final WHApplicationModule module;

  public WHApplicationModule_ProvidesDownloaderFactory(WHApplicationModule module) {
    this.module = module;
  }

  @Override
  public IDownloader get() {
    return provideInstance(module);
  }

  public static IDownloader provideInstance(WHApplicationModule module) {
    return proxyProvidesDownloader(module);
  }

  public static WHApplicationModule_ProvidesDownloaderFactory create(
      WHApplicationModule module) {
    return new WHApplicationModule_ProvidesDownloaderFactory(module);
  }

  /**
   * Throws a NullPointerException with this message if the module returns null.
   */
  public static IDownloader proxyProvidesDownloader(WHApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesDownloader(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
