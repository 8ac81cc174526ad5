/*
 * Creates ModeInteractor instances, setting prefManager through ModeInteractor_MembersInjector
 * from the held provider after construction.
 */
package at.sydevia.konicaminolta.domain.interactor;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModeInteractor_Factory implements Factory<ModeInteractor> {
  private final Provider<IPrefManager> prefManagerProvider;

  public ModeInteractor_Factory(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public ModeInteractor get() {
    return provideInstance(prefManagerProvider);
  }

  public static ModeInteractor provideInstance(Provider<IPrefManager> prefManagerProvider) {
    // The constructor injects through the App component first; the next line then overwrites
    // prefManager with the provider's value.
    ModeInteractor instance = new ModeInteractor();
    ModeInteractor_MembersInjector.injectPrefManager(instance, prefManagerProvider.get());
    return instance;
  }

  public static ModeInteractor_Factory create(Provider<IPrefManager> prefManagerProvider) {
    return new ModeInteractor_Factory(prefManagerProvider);
  }

  /**
   * Returns an instance whose prefManager comes only from the constructor's own injection.
   */
  public static ModeInteractor newModeInteractor() {
    return new ModeInteractor();
  }
}
