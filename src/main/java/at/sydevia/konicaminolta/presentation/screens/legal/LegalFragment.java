/*
 * Hosts the licence and privacy pages in a swipeable pager with tabs and opens on the page its
 * arguments name. It registers itself with the licence page as that page's privacy-click listener,
 * so a privacy link inside the licence switches the pager to the privacy tab. Arguments are read
 * before the views are prepared, and the pager fields exist only while the views are bound.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

public class LegalFragment extends BaseFragment implements EulaFragment.PrivacyClickListener {
    private static final String LEGAL_PAGE = "legalPage";
    private static final String LEGAL_SHOW_DIALOG = "legalShowDialog";
    private String pageToOpen;
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.tab_layout) TabLayout tabLayout;

    /**
     * Both values go into the argument bundle, so they survive the fragment being recreated.
     */
    public static LegalFragment newInstance(String page, boolean showDialog) {
        LegalFragment fragment = new LegalFragment();
        Bundle arguments = new Bundle();
        arguments.putString(LEGAL_PAGE, page);
        arguments.putBoolean(LEGAL_SHOW_DIALOG, showDialog);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void extractArguments() {
        if (getArguments() != null) {
            pageToOpen = getArguments().getString(LEGAL_PAGE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_legal;
    }

    @Override
    public void prepareViews(Bundle savedInstanceState) {
        // The tabs are linked before the adapter is set. setupWithViewPager follows adapter
        // changes, so the tabs fill in once the adapter arrives.
        tabLayout.setupWithViewPager(viewPager);

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            LegalPageAdapter adapter = new LegalPageAdapter(this, true);
            viewPager.setAdapter(adapter);
            // Any page name containing "privacy" selects position 1, the privacy page; for
            // example, "privacy_policy" opens 1 and "eula" opens 0.
            boolean openPrivacyFragment = pageToOpen.contains("privacy");
            viewPager.setCurrentItem(openPrivacyFragment ? 1 : 0);
        }
    }

    @Override
    protected String getScreenTag() {
        return LegalFragment.class.getSimpleName();
    }

    /**
     * Runs on every attach, including after recreation, so a restored EulaFragment page gets its
     * listener again.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof EulaFragment) {
            ((EulaFragment) childFragment).setOnPrivacyClickListener(this);
        }
    }

    @Override
    public void onPrivacyClicked() {
        // unbind clears the pager field, so a late click after the views are gone is ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The title is set only when the fragment is hosted by RootActivity.
        if(activity instanceof RootActivity) {
            activity.setTitle(R.string.menu_legal);
        }
    }
}
