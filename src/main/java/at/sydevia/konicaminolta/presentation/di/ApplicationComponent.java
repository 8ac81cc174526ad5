/*
 * Declares the app-wide Dagger graph built from ApplicationModule and InteractorModule. Dagger
 * generates DaggerApplicationComponent from it, which App builds once and hands out through
 * getAppComponent. Each inject method fills the @Inject members of one concrete type: interactors,
 * a facade, activities and fragments. Because the component is @Singleton, its @Singleton
 * bindings, such as the preference manager, menu holder and UI executor, are shared by every
 * injected object. Dagger picks the overload by static type and injects only that type's members,
 * so callers must pass the exact declared class.
 */
package at.sydevia.konicaminolta.presentation.di;

import at.sydevia.konicaminolta.domain.ar.InitialDataProviderFacade;
import at.sydevia.konicaminolta.domain.interactor.InitialResponseInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.domain.interactor.ModelLanguageInteractor;
import at.sydevia.konicaminolta.domain.interactor.TriggerResponseInteractor;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.imprint.ImprintFragment;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.InitialLegalActivity;
import at.sydevia.konicaminolta.presentation.screens.instant_tracking.InstantTrackingActivity;
import at.sydevia.konicaminolta.presentation.screens.intro_language.IntroLanguageActivity;
import at.sydevia.konicaminolta.presentation.screens.legal.PrivacyFragment;
import at.sydevia.konicaminolta.presentation.screens.model_selection.ModelSelectionFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.scan_test.ScanTestActivity;
import at.sydevia.konicaminolta.presentation.screens.settings.SettingsFragment;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialFragment;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The app's component, built from {@link ApplicationModule}; fills the injectable members of the
 * interactors and screens.
 */
@Singleton
@Component(modules = {ApplicationModule.class, InteractorModule.class})
public interface ApplicationComponent {
    // Interactors are injected here too, not only screens, so they receive the same singleton
    // instances the screens see.
    void inject(TriggerResponseInteractor interactor);

    void inject(InitialResponseInteractor interactor);

    void inject(ModeInteractor interactor);

    void inject(ModelLanguageInteractor interactor);

    void inject(InitialDataProviderFacade facade);

    // The prepareInjection hook of BaseActivity and BaseFragment runs before prepareViews, so an
    // inject call made there fills members before the views are set up.
    void inject(RootActivity activity);

    void inject(SplashActivity activity);

    void inject(IntroLanguageActivity activity);

    void inject(InitialLegalActivity activity);

    void inject(InstantTrackingActivity activity);

    void inject(ScanTestActivity activity);

    void inject(TutorialFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(PrivacyFragment fragment);

    void inject(ImprintFragment fragment);

    void inject(ModelSelectionFragment fragment);

    void inject(HomeFragment fragment);
}
