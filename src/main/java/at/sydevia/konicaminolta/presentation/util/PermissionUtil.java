/*
 * Checks the app's runtime permissions for an Activity, either against a fixed startup list or
 * against an array the caller passes in. The startup checks skip the contacts and calendar
 * entries, so only storage and camera decide their result. The granted checks need every checked
 * permission to be granted. The permanent-denial checks stop at the first permission that is
 * denied with no rationale suggested.
 */
package at.sydevia.konicaminolta.presentation.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public final class PermissionUtil {

    private PermissionUtil() {
        throw new UnsupportedOperationException("can't instantiate");
    }

    public static String[] INITIAL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };

    public static boolean areInitialPermissionsGranted(Activity activity) {
        // Here a null activity counts as all granted, while arePermissionsGranted returns false
        // for null.
        if ( activity == null ) return true;
        for (String permission : INITIAL_PERMISSIONS) {
            if (permission.equals(Manifest.permission.WRITE_CONTACTS)) continue;
            if (permission.equals(Manifest.permission.READ_CALENDAR)) continue;
            if (permission.equals(Manifest.permission.WRITE_CALENDAR)) continue;
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean areInitialPermissionsDeniedPermanently(Activity activity) {
        // A null activity gives false, so nothing is reported as permanently denied.
        if ( activity == null ) return false;
        for (String permission : INITIAL_PERMISSIONS) {
            if (permission.equals(Manifest.permission.WRITE_CONTACTS)) continue;
            if (permission.equals(Manifest.permission.READ_CALENDAR)) continue;
            if (permission.equals(Manifest.permission.WRITE_CALENDAR)) continue;
            // A denied permission for which shouldShowRequestPermissionRationale returns false is
            // treated as a permanent denial. One such permission is enough to return true.
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    public static boolean arePermissionsGranted(Activity activity, String[] permissions) {
        if ( activity == null ) return false;
        for (String permission : permissions) {
            // An empty array leaves the loop without a check and yields true.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean arePermissionsDeniedPermanently(Activity activity, String[] permissions) {
        if ( activity == null ) return false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }
}
