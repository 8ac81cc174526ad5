/*
 * Dagger's factory for PrefManager. get and provideInstance take the Application from the provider
 * and construct a new PrefManager on every call. newPrefManager builds one from an Application
 * passed in directly.
 */
package at.sydevia.konicaminolta.data.prefs;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefManager_Factory implements Factory<PrefManager> {
  private final Provider<Application> appProvider;

  public PrefManager_Factory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public PrefManager get() {
    return provideInstance(appProvider);
  }

  public static PrefManager provideInstance(Provider<Application> appProvider) {
    return new PrefManager(appProvider.get());
  }

  /**
   * create only stores the provider; no PrefManager is built until get is called.
   */
  public static PrefManager_Factory create(Provider<Application> appProvider) {
    return new PrefManager_Factory(appProvider);
  }

  public static PrefManager newPrefManager(Application app) {
    return new PrefManager(app);
  }
}
