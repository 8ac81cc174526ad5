/*
 * Dagger factory that builds IntDownloader from the injected Application. get and provideInstance
 * construct a new instance on every call, so no single instance is shared here; create wraps a
 * provider, and newIntDownloader builds directly from an Application.
 */
package rocks.innovation.wharprintlib.contentadmin;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntDownloader_Factory implements Factory<IntDownloader> {
  private final Provider<Application> applicationProvider;

  public IntDownloader_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IntDownloader get() {
    return provideInstance(applicationProvider);
  }

  public static IntDownloader provideInstance(Provider<Application> applicationProvider) {
    return new IntDownloader(applicationProvider.get());
  }

  public static IntDownloader_Factory create(Provider<Application> applicationProvider) {
    return new IntDownloader_Factory(applicationProvider);
  }

  public static IntDownloader newIntDownloader(Application application) {
    return new IntDownloader(application);
  }
}
