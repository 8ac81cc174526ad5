/*
 * Exposes WHApplicationModule.providesSharedPrefsUtils as a Factory. get() and provideInstance
 * both go through proxyProvidesSharedPrefsUtils, which calls the module and rejects null. Because
 * nothing is cached, each request yields a new SharedPreferencesUtils.
 */
package rocks.innovation.wharprintlib.injections;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

public final class WHApplicationModule_ProvidesSharedPrefsUtilsFactory
    implements Factory<SharedPreferencesUtils> {
  private final WHApplicationModule module;

  public WHApplicationModule_ProvidesSharedPrefsUtilsFactory(WHApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesUtils get() {
    return provideInstance(module);
  }

  public static SharedPreferencesUtils provideInstance(WHApplicationModule module) {
    return proxyProvidesSharedPrefsUtils(module);
  }

  public static WHApplicationModule_ProvidesSharedPrefsUtilsFactory create(
      WHApplicationModule module) {
    return new WHApplicationModule_ProvidesSharedPrefsUtilsFactory(module);
  }

  /**
   * Also called directly by getLibSharedPreferences and getWikitudeSDKController in the component,
   * bypassing any Provider, so those callers get a new instance every time.
   */
  public static SharedPreferencesUtils proxyProvidesSharedPrefsUtils(
      WHApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesSharedPrefsUtils(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
