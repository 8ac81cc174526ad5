/*
 * Binds the privacy screen's analytics switch on top of the web-view fields that the parent
 * binding handles, and clears the switch again on unbind.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.common.BaseWebViewFragment_ViewBinding;

import butterknife.internal.Utils;

public class PrivacyFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {
  private PrivacyFragment target;

  public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no analytics_switch view of type SwitchCompat.
    target.analyticsSwitch = Utils.findRequiredViewAsType(source, R.id.analytics_switch, "field 'analyticsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    PrivacyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.analyticsSwitch = null;

    // The parent clears its own fields only after this class has dropped its target.
    super.unbind();
  }
}
