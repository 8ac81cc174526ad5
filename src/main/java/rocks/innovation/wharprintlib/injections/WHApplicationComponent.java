package rocks.innovation.wharprintlib.injections;

import dagger.Component;

import javax.inject.Singleton;

import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.InitialResponseController;
import rocks.innovation.wharprintlib.ui.scan.BaseScanActivity;
import rocks.innovation.wharprintlib.ui.testscan.ScantestFragment;
import rocks.innovation.wharprintlib.util.SharedPreferencesUtils;

/**
 * Component for the Wharprint library, built from {@link WHApplicationModule}.
 *
 * This is a singleton. It can be used to get the {@link AssetManager} or the {@link
 * SharedPreferencesUtils} instance.
 */
@Singleton
@Component(modules = WHApplicationModule.class)
public interface WHApplicationComponent {
    /**
     * Fills the injectable members of the given instance. Call it before those members are read.
     */
    void inject(BaseScanActivity scanActivity);

    void inject(ScantestFragment scantestFragment);

    void inject(InitialResponseController initialResponseController);

    /**
     * Returns the same AssetManager on every call, the one also injected into activities and
     * controllers.
     */
    AssetManager getAssetManager();

    /**
     * Returns a new instance on each call.
     */
    SharedPreferencesUtils getLibSharedPreferences();
}
