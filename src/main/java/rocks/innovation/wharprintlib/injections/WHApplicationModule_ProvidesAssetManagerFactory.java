/*
 * Builds an AssetManager through WHApplicationModule by pulling one instance from each of four
 * dependency providers and passing them to providesAssetManager. get() and the static
 * provideInstance share one path: they resolve the providers, then call proxyProvidesAssetManager,
 * which rejects a null result. The factory caches nothing, so one instance per component comes
 * only from the DoubleCheck wrapper the component places around it.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.IDownloader;
import rocks.innovation.wharprintlib.db.LocalFileDbController;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;
import rocks.innovation.wharprintlib.util.WHAnalyticsService;

public final class WHApplicationModule_ProvidesAssetManagerFactory
    implements Factory<AssetManager> {
  /**
   * The module whose providesAssetManager method does the actual construction.
   */
  private final WHApplicationModule module;

  /**
   * Queried once per get(). When this provider is unscoped, that yields a new downloader for every
   * AssetManager built.
   */
  private final javax.inject.Provider<IDownloader> downloaderProvider;

  private final javax.inject.Provider<LocalFileDbController> dbControllerProvider;

  private final javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider;

  private final javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider;

  public WHApplicationModule_ProvidesAssetManagerFactory(
      WHApplicationModule module,
      javax.inject.Provider<IDownloader> downloaderProvider,
      javax.inject.Provider<LocalFileDbController> dbControllerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    this.module = module;
    this.downloaderProvider = downloaderProvider;
    this.dbControllerProvider = dbControllerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.libSharedPreferencesProvider = libSharedPreferencesProvider;
  }

  /**
   * Produces a new AssetManager on each call, so any sharing has to come from a caching wrapper
   * around this factory.
   */
  @Override
  public AssetManager get() {
    return provideInstance(
        module,
        downloaderProvider,
        dbControllerProvider,
        analyticsServiceProvider,
        libSharedPreferencesProvider);
  }

  public static AssetManager provideInstance(
      WHApplicationModule module,
      javax.inject.Provider<IDownloader> downloaderProvider,
      javax.inject.Provider<LocalFileDbController> dbControllerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    // Java evaluates arguments left to right, so the providers are queried in the order
    // downloader, database controller, analytics, preferences. A provider that throws stops
    // construction before the module is called.
    return proxyProvidesAssetManager(
        module,
        downloaderProvider.get(),
        dbControllerProvider.get(),
        analyticsServiceProvider.get(),
        libSharedPreferencesProvider.get());
  }

  /**
   * Stores the providers without calling them, so they are resolved only when get() runs.
   */
  public static WHApplicationModule_ProvidesAssetManagerFactory create(
      WHApplicationModule module,
      javax.inject.Provider<IDownloader> downloaderProvider,
      javax.inject.Provider<LocalFileDbController> dbControllerProvider,
      javax.inject.Provider<WHAnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<SharedPreferencesUtils> libSharedPreferencesProvider) {
    return new WHApplicationModule_ProvidesAssetManagerFactory(
        module,
        downloaderProvider,
        dbControllerProvider,
        analyticsServiceProvider,
        libSharedPreferencesProvider);
  }

  public static AssetManager proxyProvidesAssetManager(
      WHApplicationModule instance,
      IDownloader downloader,
      LocalFileDbController dbController,
      WHAnalyticsService analyticsService,
      SharedPreferencesUtils libSharedPreferences) {
    // A null from providesAssetManager raises a NullPointerException carrying this message instead
    // of passing null into the graph.
    return Preconditions.checkNotNull(
        instance.providesAssetManager(
            downloader, dbController, analyticsService, libSharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
