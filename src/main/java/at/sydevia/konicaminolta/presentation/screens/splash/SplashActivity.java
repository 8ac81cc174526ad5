/*
 * Shows a splash layout, then after a fixed delay routes to one of three screens based on two
 * stored flags: the legal screen if legal terms are not yet confirmed, otherwise the tutorial if
 * it has not been shown, otherwise the root screen. prepareInjection has to fill prefManager
 * before prepareViews runs, because the routing decision reads it.
 */
package at.sydevia.konicaminolta.presentation.screens.splash;

import android.os.Bundle;
import android.os.Handler;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds for Handler.postDelayed, so each redirect fires about 1.5 seconds
     * after it is scheduled.
     */
    private static final long SPLASH_DELAY = 1536L;
    @Inject IPrefManager prefManager;

    @Override
    public void prepareInjection() {
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void prepareViews(final Bundle savedInstanceState) {
        this.tryToRedirect();
    }

    /**
     * Legal confirmation is checked first, so a user who has not confirmed reaches the legal
     * screen even if the tutorial flag is already set.
     */
    private void tryToRedirect() {
        if (this.prefManager.isLegalConfirmed()) {
            if (this.prefManager.isTutorialShown()) {
                this.openRootScreenWithDelay();
            } else {
                this.openTutorialScreenWithDelay();
            }
        } else {
            this.openInitialLegalScreenWithDelay();
        }
    }

    /**
     * The three open methods differ only in the navigator target; each posts one navigation call
     * to the looper of the calling thread, to run after SPLASH_DELAY.
     */
    private void openRootScreenWithDelay() {
        new Handler().postDelayed(() -> ScreenNavigator.SplashNavigator.toRootScreen(SplashActivity.this), SPLASH_DELAY);
    }

    private void openInitialLegalScreenWithDelay() {
        new Handler().postDelayed(() -> ScreenNavigator.SplashNavigator.toInitialLegalScreen(SplashActivity.this), SPLASH_DELAY);
    }

    private void openTutorialScreenWithDelay() {
        new Handler().postDelayed(() -> ScreenNavigator.SplashNavigator.toTutorialScreen(SplashActivity.this), SPLASH_DELAY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
