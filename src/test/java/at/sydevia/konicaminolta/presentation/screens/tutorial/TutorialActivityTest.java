/*
 * Opens the tutorial in one of two ways: as an activity started from the splash with legal
 * confirmed, or as a screen inside RootActivity through the drawer's tutorial item. It then taps
 * through it with tap, which idles the main looper after every click. Assertions read the pager,
 * the dots, the two buttons and the tutorial-shown flag through prefs.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.PrefManager;
import at.sydevia.konicaminolta.presentation.screens.home.HomeFragment;
import at.sydevia.konicaminolta.presentation.screens.intro_language.IntroLanguageActivity;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;
import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;

/** Four slides with dots, Next to the end, Skip from splash only, then language or Home. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Built on the Robolectric application, so it reads the same stored flags the screens write.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    @Test
    public void fromSplashNextPagesToGotItAndTheEndOpensTheLanguageChoice() {
        TutorialActivity tutorial = openFromSplash();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_view_pager);
        Button next = tutorial.findViewById(R.id.btn_next);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_skip).getVisibility());

        // Three taps move from page 0 to page 3, the last of the four.
        for (int page = 1; page < 4; page++) {
            tap(next);
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.tutorial_got_it_button_title), next.getText().toString());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.btn_skip).getVisibility());
        // Reaching the last page alone does not mark the tutorial as seen; only the final tap
        // does.
        assertFalse(prefs.isTutorialShown());

        tap(next);
        assertTrue(prefs.isTutorialShown());
        Intent language = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(IntroLanguageActivity.class.getName(), language.getComponent().getClassName());
        // New task plus clear task: the language screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, language.getFlags());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void dotsMarkTheCurrentSlideAndSkipComesBackBeforeTheLastOne() {
        TutorialActivity tutorial = openFromSplash();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_view_pager);
        LinearLayout dots = tutorial.findViewById(R.id.layout_dots);
        int[] active = tutorial.getResources().getIntArray(R.array.array_tutorial_dot_active);
        int[] inactive = tutorial.getResources().getIntArray(R.array.array_tutorial_dot_inactive);

        // Going to the last page and then back one checks that leaving the last page restores the
        // Next label and Skip.
        for (int page : new int[] {3, 2}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, dots.getChildCount());
            for (int dot = 0; dot < 4; dot++) {
                // Each dot's color comes from the color arrays at the current page index. On page
                // 2, dot 2 uses active[2] and the other three dots use inactive[2].
                assertEquals(dot == page ? active[page] : inactive[page],
                        ((TextView) dots.getChildAt(dot)).getCurrentTextColor());
            }
        }
        assertEquals(tutorial.getString(R.string.tutorial_next_button),
                ((Button) tutorial.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_skip).getVisibility());
    }

    @Test
    public void skipMarksTheTutorialSeenAndOpensTheLanguageChoice() {
        TutorialActivity tutorial = openFromSplash();

        tap(tutorial.findViewById(R.id.btn_skip));

        assertTrue(prefs.isTutorialShown());
        assertEquals(IntroLanguageActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheDrawerSkipIsHiddenAndTheEndOpensHome() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Opened from the drawer, the tutorial's views live inside the root activity, so its
        // buttons are looked up there.
        root.onNavigationItemSelected(root.getMenuItemById(R.id.menu_tutorial));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_skip).getVisibility());

        // Four taps: three to reach the last page and one to finish.
        for (int page = 0; page < 4; page++) {
            tap(root.findViewById(R.id.btn_next));
        }

        assertTrue(prefs.isTutorialShown());
        assertTrue(shownFragment(root) instanceof HomeFragment);
        // In this path the end replaces the tutorial with Home in the container, and the root
        // activity stays open.
        assertFalse(root.isFinishing());
    }

    private TutorialActivity openFromSplash() {
        // Legal confirmed with the tutorial not yet seen makes the splash route to the tutorial.
        // That activity is built with the splash's own intent, so whatever the splash put in it
        // reaches the tutorial; Skip shows only in this path.
        prefs.setLegalConfirmed(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
    }

    private static Object shownFragment(FragmentActivity activity) {
        // The fragment currently in the root layout's container, which the drawer screens replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A tap, then the main looper runs (ButterKnife's click debounce re-arms there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
