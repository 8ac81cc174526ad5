/*
 * Wires the application's objects together with Dagger. A Builder takes the required
 * ApplicationModule, and the constructor turns three of its provider methods into memoized
 * providers: the preference manager, the menu availability holder and the UI executor. Each public
 * inject overload hands an object that already exists (an activity, fragment, interactor or
 * facade) to a private helper. That helper sets the object's fields through the matching
 * MembersInjector. Interactors used as dependencies are built fresh on every request and get the
 * shared preference manager before being handed on. Within one component, module-provided objects
 * are therefore shared, while interactors are new per injection.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.domain.ar.InitialDataProviderFacade;
import at.sydevia.konicaminolta.domain.ar.InitialDataProviderFacade_MembersInjector;
import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor;
import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor_Factory;
import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor_MembersInjector;
import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor_Factory;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor_MembersInjector;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor_Factory;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor_MembersInjector;
import at.sydevia.konicaminolta.domain.interactor.SpaceCheckerInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor_Factory;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor_MembersInjector;
import at.sydevia.konicaminolta.domain.util.UiExecutor;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.imprint.ImprintFragment;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.InitialLegalActivity;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.InitialLegalActivity_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.instant_tracking.InstantTrackingActivity;
import at.sydevia.konicaminolta.presentation.screens.instant_tracking.InstantTrackingActivity_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.intro_language.IntroLanguageActivity;
import at.sydevia.konicaminolta.presentation.screens.intro_language.IntroLanguageActivity_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.legal.PrivacyFragment;
import at.sydevia.konicaminolta.presentation.screens.legal.PrivacyFragment_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.model_selection.ModelSelectionFragment;
import at.sydevia.konicaminolta.presentation.screens.model_selection.ModelSelectionFragment_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.scan_test.ScanTestActivity;
import at.sydevia.konicaminolta.presentation.screens.settings.SettingsFragment;
import at.sydevia.konicaminolta.presentation.screens.settings.SettingsFragment_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity_MembersInjector;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialFragment;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Set once by initialize. The DoubleCheck wrapper runs the module method on the first get() and
   * returns that same IPrefManager on every later call, so each object injected by this component
   * shares one instance.
   */
  private Provider<IPrefManager> providesPrefManagerProvider;

  /**
   * Shared the same way, so RootActivity and HomeFragment receive the very same
   * MenuAvailabilityHolder object.
   */
  private Provider<MenuAvailabilityHolder> providesMenuAvailabilityHolderProvider;

  private Provider<UiExecutor> providesUiExecutorProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the module
   * is set. initialize must run here because every inject path reads the provider fields, which
   * stay null until then.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Usage order is builder(), then applicationModule(...), then build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new interactor on every call, with its preference manager already injected. For
   * example, injecting two InitialDataProviderFacade objects yields two distinct
   * InitialResponseInteractor instances that share one IPrefManager.
   */
  private InitialResponseInteractor getInitialResponseInteractor() {
    return injectInitialResponseInteractor(InitialResponseInteractor_Factory.newInitialResponseInteractor());
  }

  private TriggerResponseInteractor getTriggerResponseInteractor() {
    return injectTriggerResponseInteractor(TriggerResponseInteractor_Factory.newTriggerResponseInteractor());
  }

  /**
   * Fresh per call, so ModelSelectionFragment and InstantTrackingActivity each get their own
   * ModeInteractor.
   */
  private ModeInteractor getModeInteractor() {
    return injectModeInteractor(ModeInteractor_Factory.newModeInteractor());
  }

  private ModelLanguageInteractor getModelLanguageInteractor() {
    return injectModelLanguageInteractor(ModelLanguageInteractor_Factory.newModelLanguageInteractor());
  }

  private void initialize(final Builder builder) {
    // Each module factory is wrapped in DoubleCheck, which memoizes the first result, so each of
    // these three module methods runs at most once per component instance.
    this.providesPrefManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidesPrefManagerFactory.create(builder.applicationModule));
    this.providesMenuAvailabilityHolderProvider = DoubleCheck.provider(ApplicationModule_ProvidesMenuAvailabilityHolderFactory.create(builder.applicationModule));
    this.providesUiExecutorProvider = DoubleCheck.provider(ApplicationModule_ProvidesUiExecutorFactory.create(builder.applicationModule));
  }

  /**
   * Fills the fields of an interactor that was created outside the component; the object passed in
   * is changed in place and nothing is returned.
   */
  @Override
  public void inject(TriggerResponseInteractor interactor) {
    injectTriggerResponseInteractor(interactor);
  }

  @Override
  public void inject(InitialResponseInteractor interactor) {
    injectInitialResponseInteractor(interactor);
  }

  @Override
  public void inject(ModeInteractor interactor) {
    injectModeInteractor(interactor);
  }

  @Override
  public void inject(ModelLanguageInteractor interactor) {
    injectModelLanguageInteractor(interactor);
  }

  @Override
  public void inject(InitialDataProviderFacade facade) {
    injectInitialDataProviderFacade(facade);
  }

  @Override
  public void inject(RootActivity activity) {
    injectRootActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(IntroLanguageActivity activity) {
    injectIntroLanguageActivity(activity);
  }

  @Override
  public void inject(InitialLegalActivity activity) {
    injectInitialLegalActivity(activity);
  }

  @Override
  public void inject(InstantTrackingActivity activity) {
    injectInstantTrackingActivity(activity);
  }

  @Override
  public void inject(ScanTestActivity activity) {
  }

  @Override
  public void inject(TutorialFragment fragment) {
    injectTutorialFragment(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(PrivacyFragment fragment) {
    injectPrivacyFragment(fragment);
  }

  @Override
  public void inject(ImprintFragment fragment) {
  }

  @Override
  public void inject(ModelSelectionFragment fragment) {
    injectModelSelectionFragment(fragment);
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  /**
   * Uses the memoized IPrefManager; whichever call reaches it first anywhere in the component
   * triggers its creation from the module.
   */
  private InitialResponseInteractor injectInitialResponseInteractor(
      InitialResponseInteractor instance) {
    InitialResponseInteractor_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private TriggerResponseInteractor injectTriggerResponseInteractor(
      TriggerResponseInteractor instance) {
    TriggerResponseInteractor_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private InitialDataProviderFacade injectInitialDataProviderFacade(
      InitialDataProviderFacade instance) {
    // getInitialResponseInteractor fully builds and injects its interactor before it is passed to
    // injectWpTargetInteractor.
    InitialDataProviderFacade_MembersInjector.injectWpTargetInteractor(instance, getInitialResponseInteractor());
    InitialDataProviderFacade_MembersInjector.injectTriggerInteractor(instance, getTriggerResponseInteractor());
    return instance;
  }

  private ModelLanguageInteractor injectModelLanguageInteractor(ModelLanguageInteractor instance) {
    ModelLanguageInteractor_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private ModeInteractor injectModeInteractor(ModeInteractor instance) {
    ModeInteractor_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private RootActivity injectRootActivity(RootActivity instance) {
    // A new SpaceCheckerInteractor is created for every RootActivity injection and gets nothing
    // injected here, while the menu holder is the shared instance.
    RootActivity_MembersInjector.injectSpaceCheckerInteractor(instance, new SpaceCheckerInteractor());
    RootActivity_MembersInjector.injectMenuAvailabilityHolder(instance, providesMenuAvailabilityHolderProvider.get());
    return instance;
  }

  private InstantTrackingActivity injectInstantTrackingActivity(InstantTrackingActivity instance) {
    // Three separate interactor instances are built for each activity injection; all three hold
    // the component's single IPrefManager.
    InstantTrackingActivity_MembersInjector.injectWorkPlaceModeInteractor(instance, getModeInteractor());
    InstantTrackingActivity_MembersInjector.injectTriggerResponseInteractor(instance, getTriggerResponseInteractor());
    InstantTrackingActivity_MembersInjector.injectLanguageInteractor(instance, getModelLanguageInteractor());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private InitialLegalActivity injectInitialLegalActivity(InitialLegalActivity instance) {
    InitialLegalActivity_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private IntroLanguageActivity injectIntroLanguageActivity(IntroLanguageActivity instance) {
    IntroLanguageActivity_MembersInjector.injectLanguageInteractor(instance, getModelLanguageInteractor());
    return instance;
  }

  private TutorialFragment injectTutorialFragment(TutorialFragment instance) {
    TutorialFragment_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectLanguageInteractor(instance, getModelLanguageInteractor());
    return instance;
  }

  private PrivacyFragment injectPrivacyFragment(PrivacyFragment instance) {
    PrivacyFragment_MembersInjector.injectPrefManager(instance, providesPrefManagerProvider.get());
    return instance;
  }

  private ModelSelectionFragment injectModelSelectionFragment(ModelSelectionFragment instance) {
    ModelSelectionFragment_MembersInjector.injectWorkPlaceInteractor(instance, getModeInteractor());
    return instance;
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    // Gets the same UiExecutor and MenuAvailabilityHolder objects as every other injection from
    // this component.
    HomeFragment_MembersInjector.injectUiExecutor(instance, providesUiExecutorProvider.get());
    HomeFragment_MembersInjector.injectMenuAvailabilityHolder(instance, providesMenuAvailabilityHolderProvider.get());
    return instance;
  }

  /**
   * Collects modules before the component exists; applicationModule must be supplied, because
   * build checks for it.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming ApplicationModule when applicationModule(...) was never
     * called.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module is
      // rejected at once; calling this again replaces the module set earlier.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    @Deprecated
    public Builder interactorModule(InteractorModule interactorModule) {
      // Only rejects null, then returns the builder so calls can be chained.
      Preconditions.checkNotNull(interactorModule);
      return this;
    }
  }
}
