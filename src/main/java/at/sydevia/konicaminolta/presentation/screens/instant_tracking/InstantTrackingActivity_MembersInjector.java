/*
 * Dagger members injector for the activity's three interactor fields. It holds one Provider per
 * field and, in injectMembers, takes a value from each provider and assigns it straight to the
 * matching field on the given instance. The assignments happen in static helpers, so the
 * activity's fields must stay non-private and in this package, or these writes stop compiling.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstantTrackingActivity_MembersInjector implements MembersInjector<InstantTrackingActivity> {
  private final Provider<ModeInteractor> workPlaceModeInteractorProvider;

  private final Provider<TriggerResponseInteractor> triggerResponseInteractorProvider;

  private final Provider<ModelLanguageInteractor> languageInteractorProvider;

  public InstantTrackingActivity_MembersInjector(
      Provider<ModeInteractor> workPlaceModeInteractorProvider,
      Provider<TriggerResponseInteractor> triggerResponseInteractorProvider,
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    this.workPlaceModeInteractorProvider = workPlaceModeInteractorProvider;
    this.triggerResponseInteractorProvider = triggerResponseInteractorProvider;
    this.languageInteractorProvider = languageInteractorProvider;
  }

  public static MembersInjector<InstantTrackingActivity> create(
      Provider<ModeInteractor> workPlaceModeInteractorProvider,
      Provider<TriggerResponseInteractor> triggerResponseInteractorProvider,
      Provider<ModelLanguageInteractor> languageInteractorProvider) {
    return new InstantTrackingActivity_MembersInjector(
        workPlaceModeInteractorProvider,
        triggerResponseInteractorProvider,
        languageInteractorProvider);
  }

  @Override
  public void injectMembers(InstantTrackingActivity instance) {
    // get() is called on every injection, so whether instances are shared between activities
    // depends on what each provider returns.
    injectWorkPlaceModeInteractor(instance, workPlaceModeInteractorProvider.get());
    injectTriggerResponseInteractor(instance, triggerResponseInteractorProvider.get());
    injectLanguageInteractor(instance, languageInteractorProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector instance; it overwrites whatever the
   * field held.
   */
  public static void injectWorkPlaceModeInteractor(InstantTrackingActivity instance,
      ModeInteractor workPlaceModeInteractor) {
    instance.workPlaceModeInteractor = workPlaceModeInteractor;
  }

  public static void injectTriggerResponseInteractor(InstantTrackingActivity instance,
      TriggerResponseInteractor triggerResponseInteractor) {
    instance.triggerResponseInteractor = triggerResponseInteractor;
  }

  public static void injectLanguageInteractor(InstantTrackingActivity instance,
      ModelLanguageInteractor languageInteractor) {
    instance.languageInteractor = languageInteractor;
  }
}
