/*
 * Dagger's members injector for InitialDataProviderFacade. It holds one provider per interactor.
 * In injectMembers it asks each provider for an instance and assigns it straight to the facade's
 * package-private injected fields.
 */
package at.sydevia.konicaminolta.domain.ar;

import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitialDataProviderFacade_MembersInjector implements MembersInjector<InitialDataProviderFacade> {
  private final Provider<InitialResponseInteractor> wpTargetInteractorProvider;

  private final Provider<TriggerResponseInteractor> triggerInteractorProvider;

  public InitialDataProviderFacade_MembersInjector(
      Provider<InitialResponseInteractor> wpTargetInteractorProvider,
      Provider<TriggerResponseInteractor> triggerInteractorProvider) {
    this.wpTargetInteractorProvider = wpTargetInteractorProvider;
    this.triggerInteractorProvider = triggerInteractorProvider;
  }

  public static MembersInjector<InitialDataProviderFacade> create(
      Provider<InitialResponseInteractor> wpTargetInteractorProvider,
      Provider<TriggerResponseInteractor> triggerInteractorProvider) {
    return new InitialDataProviderFacade_MembersInjector(
        wpTargetInteractorProvider, triggerInteractorProvider);
  }

  /**
   * Each call asks the providers again; whether that yields new interactors or shared ones depends
   * on the bindings behind them.
   */
  @Override
  public void injectMembers(InitialDataProviderFacade instance) {
    injectWpTargetInteractor(instance, wpTargetInteractorProvider.get());
    injectTriggerInteractor(instance, triggerInteractorProvider.get());
  }

  /**
   * These static helpers write the fields directly. This works only because the facade's fields
   * are package-private and this class is in the same package.
   */
  public static void injectWpTargetInteractor(
      InitialDataProviderFacade instance, InitialResponseInteractor wpTargetInteractor) {
    instance.wpTargetInteractor = wpTargetInteractor;
  }

  public static void injectTriggerInteractor(
      InitialDataProviderFacade instance, TriggerResponseInteractor triggerInteractor) {
    instance.triggerInteractor = triggerInteractor;
  }
}
