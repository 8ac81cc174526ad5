/*
 * Shows the privacy page in a web view and, when its arguments ask for it, an analytics switch
 * tied to the stored preference. Turning the switch writes the new choice to preferences and then
 * enables or disables the tracker to match. The preference manager is injected in prepareInjection
 * and read in prepareViews, so injection must come first.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.SwitchCompat;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.data.prefs.IPrefManager;
import at.sydevia.konicaminolta.presentation.common.BaseWebViewFragment;
import at.sydevia.konicaminolta.presentation.common.CommonWebViewClient;

import butterknife.BindView;

import javax.inject.Inject;

public class PrivacyFragment extends BaseWebViewFragment {
  /**
   * LegalPageAdapter writes this argument key; a missing or false value hides the switch.
   */
  static final String SHOW_SWITCH = "SHOW_SWITCH";
  @Inject
  IPrefManager prefManager;
  @BindView(R.id.analytics_switch)
  SwitchCompat analyticsSwitch;

  @Override
  public void prepareInjection() {
    App.get().getAppComponent().inject(this);
  }

  @Override
  public void prepareViews(Bundle savedInstanceState) {
    prepareWebView();
    prepareAnalyticsSwitch();
  }

  private void prepareAnalyticsSwitch() {
    Bundle arguments = getArguments();
    boolean shouldShowSwitch = (arguments != null && arguments.getBoolean(SHOW_SWITCH, false));
    if (!shouldShowSwitch) {
      // INVISIBLE rather than GONE, so the switch still takes up its space in the layout.
      analyticsSwitch.setVisibility(View.INVISIBLE);
    } else {
      boolean analyticsAllowed = prefManager.areAnalyticsAllowed();
      // The stored value is set before the listener is attached, so this first setChecked does not
      // write the preference or toggle the tracker.
      analyticsSwitch.setChecked(analyticsAllowed);
      analyticsSwitch.setOnCheckedChangeListener((button, isChecked) -> {
        prefManager.setAnalyticsAllowed(isChecked);
        if (isChecked) {
          getAnalyticsTracker().enableAnalytics();
        } else {
          getAnalyticsTracker().disableAnalytics();
        }
      });
    }
  }

  @Override
  protected WebViewClient getWebViewClient() {
    return new CommonWebViewClient();
  }

  @Override
  protected String getUrl() {
    return getResources().getString(R.string.privacy_location);
  }

  @Override
  protected String getScreenTag() {
    return PrivacyFragment.class.getSimpleName();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_privacy;
  }
}
