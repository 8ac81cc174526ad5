/*
 * Connects the scan test activity's annotated fields and click handler to views in its layout, and
 * undoes those links on unbind. Construction looks each view up by id, and unbind clears the
 * activity's fields and the listener so the views no longer reference it.
 */
package at.sydevia.konicaminolta.presentation.screens.scan_test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanTestActivity_ViewBinding implements Unbinder {
  private ScanTestActivity target;

  private View menuScanBtnView;

  public ScanTestActivity_ViewBinding(ScanTestActivity target) {
    // Without an explicit root the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ScanTestActivity_ViewBinding(ScanTestActivity target, View source) {
    this.target = target;

    View view;
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_bar_holder, "field 'progressContainer'", ViewGroup.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.view_speed, "field 'speedView'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.view_progress_percent, "field 'progressView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_scan_button, "method 'onMenuScanBtnClick'");
    menuScanBtnView = view;
    // The debouncing listener ignores rapid repeat taps and passes a click on to the activity's
    // menu scan handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuScanBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanTestActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContainer = null;
    target.progressBar = null;
    target.speedView = null;
    target.progressView = null;

    menuScanBtnView.setOnClickListener(null);
    menuScanBtnView = null;
  }
}
