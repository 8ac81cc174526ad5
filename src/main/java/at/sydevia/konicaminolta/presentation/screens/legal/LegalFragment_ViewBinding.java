/*
 * Binds the legal screen's pager and tab strip into the fragment's fields from its inflated view,
 * and unbind clears them. A fragment passes its own view as the source, so there is no constructor
 * that starts from a window.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class LegalFragment_ViewBinding implements Unbinder {
  private LegalFragment target;

  public LegalFragment_ViewBinding(LegalFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    LegalFragment target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
