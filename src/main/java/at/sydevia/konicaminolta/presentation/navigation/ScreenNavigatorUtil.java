/*
 * Performs the two fragment swaps that ScreenNavigator uses, both into the single R.id.container
 * view: one resets navigation history and the other records it.
 */
package at.sydevia.konicaminolta.presentation.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import at.sydevia.konicaminolta.R;

final class ScreenNavigatorUtil {

    /**
     * Throwing here stops this holder of static helpers from being instantiated, even through
     * reflection.
     */
    private ScreenNavigatorUtil() {
        throw new UnsupportedOperationException("can't instantiate");
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry. The
     * pop is queued before the replace is committed, so the new fragment ends up as the sole root,
     * and it is not added to the back stack.
     */
    static void replaceInclusiveFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(fragmentManager, fragment);
        }
    }

    private static void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * The replace is recorded as an unnamed back stack entry, so Back restores the previous
     * fragment.
     */
    static void addFragmentToBackStack(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

}
