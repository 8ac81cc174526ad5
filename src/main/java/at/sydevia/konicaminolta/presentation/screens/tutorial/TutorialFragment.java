/*
 * Runs a four-slide tutorial in a ViewPager with a row of dot indicators and skip and next
 * buttons. extractArguments reads whether the screen was opened from the splash flow. prepareViews
 * then builds the slide list before the dots and the pager, since both read it. Page changes
 * recolor the dots and switch the next button to a "got it" label on the last slide. Skip, or next
 * on the last slide, stores the tutorial-shown flag and then continues to the language screen when
 * opened from splash, otherwise to the home screen.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.util.StringUtil;

import butterknife.BindView;
import butterknife.OnClick;

import javax.inject.Inject;

public class TutorialFragment extends BaseFragment {
    /**
     * Argument key; when the arguments or the key are absent, fromSplashScreen stays false, which
     * hides skip and sends the finish to the home screen.
     */
    public static final String FROM_SPLASH = "FROM_SPLASH";
    @BindView(R.id.tutorial_view_pager) ViewPager viewPager;
    @BindView(R.id.layout_dots) LinearLayout dotsContainer;
    @BindView(R.id.btn_skip) Button skipBtn;
    @BindView(R.id.btn_next) Button nextBtn;
    @Inject IPrefManager prefManager;
    /**
     * Layout ids, one per slide; its length sets the adapter count, the number of dots and the
     * last-page check.
     */
    private int[] slides;
    private boolean fromSplashScreen;

    @Override
    public void prepareInjection() {
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void extractArguments() {
        if (this.getArguments() != null) {
            this.fromSplashScreen = this.getArguments().getBoolean(FROM_SPLASH);
        }
    }

    @Override
    public void prepareViews(final Bundle savedInstanceState) {
        this.prepareSlidesLayouts();
        // Must come after prepareSlidesLayouts, because addBottomDots sizes its dot array from
        // slides.
        this.addBottomDots(0);
        this.prepareViewPager();
        // Outside the splash flow skip is hidden here, and the page listener shows it again only
        // when fromSplashScreen is true.
        if (!this.fromSplashScreen) {
            this.skipBtn.setVisibility(View.INVISIBLE);
        }

    }

    private void prepareSlidesLayouts() {
        this.slides = new int[]{R.layout.fragment_tutorial_1, R.layout.fragment_tutorial_2, R.layout.fragment_tutorial_3,
                                R.layout.fragment_tutorial_4};
    }

    private void prepareViewPager() {
        final TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter();
        this.viewPager.setAdapter(tutorialPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                TutorialFragment.this.addBottomDots(position);
                // With four slides, position 3 is the last page: the next button becomes "got it"
                // and skip is hidden; positions 0 to 2 restore the next label.
                if (position == TutorialFragment.this.slides.length - 1) {
                    TutorialFragment.this.nextBtn.setText(TutorialFragment.this.getString(R.string.tutorial_got_it_button_title));
                    TutorialFragment.this.skipBtn.setVisibility(View.INVISIBLE);
                } else {
                    TutorialFragment.this.nextBtn.setText(TutorialFragment.this.getString(R.string.tutorial_next_button));
                    if (TutorialFragment.this.fromSplashScreen) {
                        TutorialFragment.this.skipBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Rebuilds all dots on each call instead of recoloring them: old views are removed, then one
     * bullet TextView per slide is added in the inactive color for currentPage, and the current
     * dot then gets the active color. Both color arrays are indexed by page, so each needs at
     * least as many entries as there are slides. Example: for page 2 all four dots get
     * colorsInactive[2], then dot 2 gets colorsActive[2].
     */
    private void addBottomDots(final int currentPage) {
        final TextView[] dots = new TextView[this.slides.length];

        final int[] colorsActive = this.getResources().getIntArray(R.array.array_tutorial_dot_active);
        final int[] colorsInactive = this.getResources().getIntArray(R.array.array_tutorial_dot_inactive);

        this.dotsContainer.removeAllViews();
        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(activity);
                // The dot glyph comes from an HTML bullet entity passed through
                // StringUtil.fromHtml.
                dots[i].setText(StringUtil.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(colorsInactive[currentPage]);
                this.dotsContainer.addView(dots[i]);
            }
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    @OnClick(R.id.btn_skip)
    void onSkipClick() {
        this.prefManager.setTutorialShown(true);
        this.tryToOpenNextScreen();
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
        // Index of the following page: on page 1 of 4 this is 2, so the pager advances; on page 3
        // it is 4, which is not below 4, so the tutorial finishes instead.
        final int current = this.viewPager.getCurrentItem() + 1;
        if (current < this.slides.length) {
            this.viewPager.setCurrentItem(current);
        } else if (this.prefManager != null) {
            this.prefManager.setTutorialShown(true);
            this.tryToOpenNextScreen();
        }
    }

    /**
     * From splash the flow continues through the hosting activity; otherwise it navigates home
     * through this fragment's fragment manager.
     */
    private void tryToOpenNextScreen() {
        if (this.fromSplashScreen) {
            ScreenNavigator.TutorialNavigator.toIntroLanguageScreen(this.getActivity());
        } else {
            ScreenNavigator.TutorialNavigator.toHomeScreen(this.getFragmentManager());
        }
    }

    @Override
    protected String getScreenTag() {
        return TutorialFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_tutorial;
    }

    /**
     * Uses each inflated slide view itself as the page object, so isViewFromObject is an identity
     * check and destroyItem removes that same view.
     */
    private final class TutorialPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            final FragmentActivity activity = TutorialFragment.this.getActivity();
            if (activity != null) {
                // The inflater is fetched again on every instantiate; if the activity or the
                // inflater is missing, the call falls back to the base PagerAdapter
                // implementation.
                this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (this.layoutInflater != null) {
                    final View view = this.layoutInflater.inflate(TutorialFragment.this.slides[position], container, false);
                    container.addView(view);

                    return view;
                }
            }

            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return TutorialFragment.this.slides.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
            container.removeView((View) object);
        }
    }
}
