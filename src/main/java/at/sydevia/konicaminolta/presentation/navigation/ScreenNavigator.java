/*
 * Static navigation calls, grouped into nested classes by the screen that issues them. Fragment
 * moves go through ScreenNavigatorUtil, which swaps the shared container either as a fresh root
 * that clears the back stack or as a pushed entry that Back can undo. Activity moves build an
 * explicit or system Intent and start it. Most methods do nothing visible when handed a null
 * Activity or FragmentManager. Where the caller is finished, startActivity always runs first, so
 * the next screen is launched before the current one goes away.
 */
package at.sydevia.konicaminolta.presentation.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.screens.contact.ContactFragment;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.imprint.ImprintFragment;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.InitialLegalActivity;
import at.sydevia.konicaminolta.presentation.screens.initial_legal.LegalWarningDialogFragment;
import at.sydevia.konicaminolta.presentation.screens.instant_tracking.InstantTrackingActivity;
import at.sydevia.konicaminolta.presentation.screens.intro_language.IntroLanguageActivity;
import at.sydevia.konicaminolta.presentation.screens.intro_privacy.IntroPrivacyDialogFragment;
import at.sydevia.konicaminolta.presentation.screens.legal.LegalFragment;
import at.sydevia.konicaminolta.presentation.screens.model_selection.ModelSelectionFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.scan.ScanActivity;
import at.sydevia.konicaminolta.presentation.screens.settings.SettingsFragment;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialActivity;
import at.sydevia.konicaminolta.presentation.screens.tutorial.TutorialFragment;

import rocks.innovation.wharprintlib.ConfigConstants;

public final class ScreenNavigator {

    /**
     * Moves out of the initial legal flow: two dialogs shown over the current screen, a hand-off
     * to the tutorial, and external links.
     */
    public static class InitialLegalNavigator {

        /**
         * DialogFragment.show adds the dialog to the given transaction and commits it itself. The
         * simple class name is the tag under which the dialog can later be found with
         * findFragmentByTag.
         */
        public static void toInitialPrivacyScreen(FragmentManager fragmentManager) {
            String tag = IntroPrivacyDialogFragment.class.getSimpleName();
            if (fragmentManager != null) {
                IntroPrivacyDialogFragment dialogFragment = new IntroPrivacyDialogFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                dialogFragment.show(transaction, tag);
            }
        }

        /**
         * Finishing the caller after starting the tutorial means Back from the tutorial does not
         * return to the legal screen.
         */
        public static void toTutorialScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, TutorialActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        /**
         * Hands the URL to whatever app handles ACTION_VIEW for it. The calling activity stays on
         * the stack underneath.
         */
        public static void toAnySystemScreen(Activity activity, String url) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            if (activity != null) {
                activity.startActivity(browserIntent);
            }
        }

        /**
         * Same pattern as the privacy dialog: a new instance is shown through its own committed
         * transaction and tagged with its class name.
         */
        public static void toLegalWarningScreen(FragmentManager fragmentManager) {
            String tag = LegalWarningDialogFragment.class.getSimpleName();
            if (fragmentManager != null) {
                LegalWarningDialogFragment fragment = new LegalWarningDialogFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                fragment.show(transaction, tag);
            }
        }

    }

    public static class IntroLanguageNavigator {

        /**
         * NEW_TASK with CLEAR_TASK starts RootActivity as the only activity of a fresh task.
         * finishAffinity also finishes the caller and the activities below it in this task, so
         * Back from the root screen leaves the app instead of revisiting the intro.
         */
        public static void toRootScreen(Activity activity) {
            if (activity != null) {
                Intent rootScreen = new Intent(activity, RootActivity.class);
                rootScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(rootScreen);
                ActivityCompat.finishAffinity(activity);
            }
        }
    }

    public static class HomeNavigator {

        /**
         * Makes the home fragment the new root of the container and drops anything on the back
         * stack.
         */
        public static void open(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new HomeFragment());
        }

        /**
         * Opens the system details page for this app, addressed by a "package" URI built from the
         * running package name.
         */
        public static void toAppSettings(Activity activity) {
            if (activity != null) {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(i);
            }
        }

        /**
         * Pushed rather than replaced inclusively, so Back from model selection returns to home.
         * PlaceObjectNavigator.open shows the same fragment as a new root instead.
         */
        public static void toModelSelectionScreen(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.addFragmentToBackStack(fragmentManager, new ModelSelectionFragment());
        }
    }

    public static class TutorialNavigator {

        /**
         * The flag is stored in the fragment's arguments under FROM_SPLASH, so it survives the
         * FragmentManager recreating the fragment. The tutorial then becomes the container's only
         * screen.
         */
        public static void open(FragmentManager fragmentManager, boolean fromSplashScreen) {
            TutorialFragment fragment = new TutorialFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("FROM_SPLASH", fromSplashScreen);
            fragment.setArguments(arguments);
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, fragment);
        }

        /**
         * Same task reset as IntroLanguageNavigator.toRootScreen, here landing on the language
         * intro.
         */
        public static void toIntroLanguageScreen(Activity activity) {
            if (activity != null) {
                Intent introScreen = new Intent(activity, IntroLanguageActivity.class);
                introScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                introScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(introScreen);
                ActivityCompat.finishAffinity(activity);
            }
        }

        public static void toHomeScreen(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new HomeFragment());
        }
    }

    public static class PlaceObjectNavigator {

        public static void open(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new ModelSelectionFragment());
        }

        /**
         * Started without finishing the caller, so the instant tracking screen sits on top of it
         * and Back returns to it.
         */
        public static void toInstantTrackingScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, InstantTrackingActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public static class SplashNavigator {

        /**
         * Every splash move starts the next activity and then finishes the splash, so the splash
         * cannot be reached with Back. Unlike the intro flow, no task flags are set here.
         */
        public static void toRootScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, RootActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        public static void toInitialLegalScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, InitialLegalActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        public static void toTutorialScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, TutorialActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    public static class SettingsNavigator {
        public static void open(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new SettingsFragment());
        }

        /**
         * The legal page is fixed to the en/eula.html path; nothing here depends on the current
         * locale.
         */
        public static void toLegal(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.addFragmentToBackStack(fragmentManager, LegalFragment.newInstance("en/eula.html", false));
        }
    }

    public static class ScanNavigator {

        /**
         * Both scan entry points start the same ScanActivity and differ only in the scanMode
         * extra: productionMode here, testMode in ScanTestNavigator.
         */
        public static void open(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, ScanActivity.class);
                intent.putExtra("scanMode", "productionMode");
                activity.startActivity(intent);
            }
        }

        public static void toTryDemoScreen(Activity activity) {
            if (activity != null) {
                // The built-in URL is only a fallback; any non-empty configured DEMO_URL replaces
                // it.
                String url = "https://demo-portal.example/demos/";
                if (!ConfigConstants.DEMO_URL.isEmpty()) {
                    url = ConfigConstants.DEMO_URL;
                }
                // Opened through ACTION_VIEW, and the current activity is not finished.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(browserIntent);
            }
        }
    }

    public static class ContactNavigator {

        public static void open(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new ContactFragment());
        }

        /**
         * Goes home by replaying the bottom navigation selection in RootActivity rather than
         * replacing the fragment directly, so the host's own menu handling runs. It does nothing
         * when the activity is null, is not a RootActivity, or the menu item cannot be found.
         */
        public static void toHomeScreen(Activity activity) {
            if (activity instanceof RootActivity) {
                RootActivity rootActivity = (RootActivity) activity;
                MenuItem item = rootActivity.getMenuItemById(R.id.menu_home);
                if (item != null) {
                    rootActivity.onNavigationItemSelected(item);
                }
            }
        }
    }

    public static class ImprintNavigator {

        public static void open(FragmentManager fragmentManager) {
            ScreenNavigatorUtil.replaceInclusiveFragment(fragmentManager, new ImprintFragment());
        }

        /**
         * Like SettingsNavigator.toLegal, except that the caller picks the page. The legal page is
         * pushed, so Back returns to the imprint.
         */
        public static void toLegal(FragmentManager fragmentManager, String url) {
            ScreenNavigatorUtil.addFragmentToBackStack(fragmentManager, LegalFragment.newInstance(url, false));
        }
    }

    public static class ScanTestNavigator {

        /**
         * Test counterpart of ScanNavigator.open; it starts the same activity with scanMode set to
         * testMode.
         */
        public static void toScanScreen(Activity activity) {
            if (activity != null) {
                Intent intent = new Intent(activity, ScanActivity.class);
                intent.putExtra("scanMode", "testMode");
                activity.startActivity(intent);
            }
        }
    }

}
