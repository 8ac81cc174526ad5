/*
 * Hosts the tutorial: it installs the bound toolbar as the action bar with the tutorial title, and
 * on first creation asks ScreenNavigator to open the tutorial content in its own fragment manager.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;

import butterknife.BindView;

public class TutorialActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    public void prepareViews(final Bundle savedInstanceState) {
        this.prepareToolbar();
        // After recreation the fragment manager restores the fragments it already held, so the
        // tutorial is opened only when there is no saved state.
        if (savedInstanceState == null) {
            ScreenNavigator.TutorialNavigator.open(this.getSupportFragmentManager(), true);
        }
    }

    private void prepareToolbar() {
        this.setSupportActionBar(this.toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24);
            // The menu icon is set as the up indicator, but the home button itself stays hidden.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.screen_title_tutorial);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial;
    }
}
