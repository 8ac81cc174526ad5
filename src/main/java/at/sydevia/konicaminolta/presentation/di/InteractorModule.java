/*
 * Declares a Dagger module whose single provider method supplies the Interactor binding, built as
 * a new ModeInteractor.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.domain.util.Interactor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class InteractorModule {
  @Provides
  @Singleton
  public Interactor providesWorkplaceInteractor() {
    return new ModeInteractor();
  }
}
