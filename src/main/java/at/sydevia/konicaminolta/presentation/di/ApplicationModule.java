/*
 * Supplies three app-wide objects: preferences over the Application, the menu availability holder
 * and the main-thread executor. Each is marked @Singleton, so the component creates it only once.
 */
package at.sydevia.konicaminolta.presentation.di;

import android.app.Application;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.util.UiExecutor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
  /**
   * The Application that App passes in; the PrefManager is built over it.
   */
  private final Application application;

  public ApplicationModule(Application application) {
    this.application = application;
  }

  @Provides
  @Singleton
  public IPrefManager providesPrefManager() {
    return new PrefManager(application);
  }

  @Provides
  @Singleton
  public MenuAvailabilityHolder providesMenuAvailabilityHolder() {
    return new MenuAvailabilityHolder();
  }

  @Provides
  @Singleton
  public UiExecutor providesUiExecutor() {
    return new UiExecutor();
  }
}
