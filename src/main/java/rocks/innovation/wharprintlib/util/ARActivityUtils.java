/*
 * Static helpers for the AR screens: one commits a fragment into a container view, one turns the
 * display's rotation and current pixel size into a screen-orientation name, and one exposes a view
 * group's children as an Iterable. The methods share no state and can be called in any order.
 */
package rocks.innovation.wharprintlib.util;

import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dagger.internal.Preconditions;

import java.util.Iterator;

public class ARActivityUtils {

    /**
     * Checks both arguments for null before starting the transaction, then adds the fragment to
     * the container with id frameId and commits. Commit schedules the transaction rather than
     * running it at once.
     */
    public static void addFragmentToActivity (FragmentManager fragmentManager,
                                              Fragment fragment, int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * Infers the natural orientation from the rotation together with the current width and height.
     * For example, a 1080x1920 display at ROTATION_0 is taller than wide, so it takes the first
     * switch and returns portraitPrimary. The same device at ROTATION_90 reports 1920x1080, also
     * takes the first switch, and returns landscapePrimary.
     */
    public static String getScreenOrientation(WindowManager windowManager) {
        String result = "";
        int rotation = windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Natural-portrait device: rotations 0 and 180 are the portrait pair, and 90 and 270
            // are the landscape pair.
            switch(rotation) {
                case Surface.ROTATION_0:
                    result = "portraitPrimary";
                    break;
                case Surface.ROTATION_90:
                    result = "landscapePrimary";
                    break;
                case Surface.ROTATION_180:
                    result = "portraitSecondary";
                    break;
                case Surface.ROTATION_270:
                    result = "landscapeSecondary";
                    break;
                default:
                    result = "portraitPrimary";
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Equal width and height fail both tests above and land here. For example, a 1920x1080
            // device at ROTATION_0 gives landscapePrimary, and at ROTATION_90 it reports 1080x1920
            // and gives portraitSecondary.
            switch(rotation) {
                case Surface.ROTATION_0:
                    result = "landscapePrimary";
                    break;
                case Surface.ROTATION_90:
                    result = "portraitSecondary";
                    break;
                case Surface.ROTATION_180:
                    result = "landscapeSecondary";
                    break;
                case Surface.ROTATION_270:
                    result = "portraitPrimary";
                    break;
                default:
                    result = "landscapePrimary";
            }
        }
        return result;
    }

    /**
     * Returns a lazy view over the group's children: each iterator step reads getChildCount and
     * getChildAt again, so children added or removed during iteration change what it yields.
     */
    public static Iterable<View> getChildViews(ViewGroup view) {
        return new Iterable<View>() {
            public Iterator<View> iterator() {
                return new Iterator<View>() {
                    // Starts before the first child because next pre-increments, so the first call
                    // returns child 0. With 3 children, hasNext stays true for indices 0, 1 and 2.
                    int index = -1;

                    public boolean hasNext(){
                        return index < view.getChildCount() - 1;
                    }

                    public View next() { return view.getChildAt(++index);}
                };
            }
        };
    }
}
