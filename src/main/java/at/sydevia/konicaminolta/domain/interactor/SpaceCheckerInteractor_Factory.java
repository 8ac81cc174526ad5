/*
 * Supplies SpaceCheckerInteractor instances, which need no dependencies.
 */
package at.sydevia.konicaminolta.domain.interactor;

import dagger.internal.Factory;

public final class SpaceCheckerInteractor_Factory implements Factory<SpaceCheckerInteractor> {
  /**
   * One shared factory suffices because it holds no state; create always returns it, yet get still
   * builds a new interactor each time.
   */
  private static final SpaceCheckerInteractor_Factory INSTANCE =
      new SpaceCheckerInteractor_Factory();

  @Override
  public SpaceCheckerInteractor get() {
    return provideInstance();
  }

  public static SpaceCheckerInteractor provideInstance() {
    return new SpaceCheckerInteractor();
  }

  public static SpaceCheckerInteractor_Factory create() {
    return INSTANCE;
  }

  public static SpaceCheckerInteractor newSpaceCheckerInteractor() {
    return new SpaceCheckerInteractor();
  }
}
