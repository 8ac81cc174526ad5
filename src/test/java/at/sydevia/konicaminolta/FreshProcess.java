package at.sydevia.konicaminolta;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.disposables.Disposable;

import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;

/**
 * Robolectric gives each test a new Application but keeps static fields: each test starts with
 * them as a new process of the app has them (the library's singleton state, Home's permission
 * flags, the scan mode and ButterKnife's click gate), and what the last test left running is
 * stopped.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void before() {
        // A download the last test left running answers no screen of this one.
        WHARPrint.cleanUpInitialResponse();
        Object library = ReflectionHelpers.callStaticMethod(WHARPrint.class, "get");
        Disposable spaceCheck = ReflectionHelpers.getField(library, "enoughSpace");
        if (spaceCheck != null) {
            spaceCheck.dispose();
        }
        for (String field : new String[]{"assetManager", "broadcastReceiver", "enoughSpace"}) {
            ReflectionHelpers.setField(library, field, null);
        }
        ReflectionHelpers.setStaticField(HomeFragment.class, "isPermissionsRequested", false);
        ReflectionHelpers.setStaticField(HomeFragment.class, "isPermissionDenied", false);
        ReflectionHelpers.setStaticField(AssetManager.class, "currentMode", AssetManagerMode.PROD);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
