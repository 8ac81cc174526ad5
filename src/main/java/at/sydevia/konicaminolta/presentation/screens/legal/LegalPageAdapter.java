package at.sydevia.konicaminolta.presentation.screens.legal;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import at.sydevia.konicaminolta.R;

/**
 * Two fixed pages. Positions 0 and 1 must agree with getCount, getPageTitle and LegalFragment's
 * tab indexes.
 */
public class LegalPageAdapter extends FragmentStatePagerAdapter {
    private boolean showSwitch;
    private Context context;

    LegalPageAdapter(Fragment fragment, boolean showSwitch) {
        // A state pager adapter destroys off-screen pages and keeps their saved state, so getItem
        // must build fresh instances. The pages are the fragment's children, so they go with it.
        super(fragment.getChildFragmentManager());
        this.showSwitch = showSwitch;
        this.context = fragment.requireContext();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EulaFragment();
            case 1:
                Fragment privacyFragment = new PrivacyFragment();
                Bundle args = new Bundle();
                // showSwitch is handed on as the privacy page's switch-visibility flag.
                args.putBoolean(PrivacyFragment.SHOW_SWITCH, showSwitch);
                privacyFragment.setArguments(args);
                return privacyFragment;
        }
        // Unreachable while getCount returns 2.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.eula_segmented_control);
            case 1:
                return context.getString(R.string.privacy);
        }
        return null;
    }
}
