package at.sydevia.konicaminolta;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;

import butterknife.internal.DebouncingOnClickListener;

import rocks.innovation.wharprintlib.WHARPrint;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;
import rocks.innovation.wharprintlib.contentadmin.AssetManagerMode;

/**
 * Robolectric gives each test a new Application but keeps static fields: each test starts with
 * them as a new process of the app has them (the library's singleton state, Home's permission
 * flags, the scan mode and ButterKnife's click gate).
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void before() {
        Object library = ReflectionHelpers.callStaticMethod(WHARPrint.class, "get");
        for (String field : new String[]{"assetManager", "responseController", "initialResponseListener",
                "broadcastReceiver", "enoughSpace"}) {
            ReflectionHelpers.setField(library, field, null);
        }
        ReflectionHelpers.setStaticField(HomeFragment.class, "isPermissionsRequested", false);
        ReflectionHelpers.setStaticField(HomeFragment.class, "isPermissionDenied", false);
        ReflectionHelpers.setStaticField(AssetManager.class, "currentMode", AssetManagerMode.PROD);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
