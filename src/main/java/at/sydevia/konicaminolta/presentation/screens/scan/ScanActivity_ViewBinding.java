/*
 * Connects each annotated ScanActivity field to its view by id and routes clicks on the exit,
 * share and menu views to the activity's handler methods. A missing view or a view of the wrong
 * type throws, and the quoted description names the field. unbind nulls the activity's fields,
 * removes the three listeners and can run only once.
 */
package at.sydevia.konicaminolta.presentation.screens.scan;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.view.ViewParticles;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
   */
  private ScanActivity target;

  /**
   * The clickable views are kept here because unbind removes their listeners after the activity's
   * fields are already null.
   */
  private View exitTestBtnView;
  private View shareBtnView;
  private View menuScanBtnView;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // The decor view is the whole window, so setContentView must run before this or the lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // Throws with "field 'webView'" in its message if the id is missing or the view isn't a
    // WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.scan_web_view, "field 'webView'", WebView.class);
    target.progressBarContainer = Utils.findRequiredViewAsType(source, R.id.progress_bar_holder, "field 'progressBarContainer'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.speedDisplayView = Utils.findRequiredViewAsType(source, R.id.view_speed, "field 'speedDisplayView'", TextView.class);
    target.unboxingContainer = Utils.findRequiredViewAsType(source, R.id.unboxing_holder, "field 'unboxingContainer'", FrameLayout.class);
    target.unboxingView = Utils.findRequiredViewAsType(source, R.id.box_animation, "field 'unboxingView'", ImageView.class);
    target.scanFeedbackMessageView = Utils.findRequiredViewAsType(source, R.id.scan_feedback_text_view, "field 'scanFeedbackMessageView'", TextView.class);
    target.progressPercentView = Utils.findRequiredViewAsType(source, R.id.view_progress_percent, "field 'progressPercentView'", TextView.class);
    target.tapToScanBtn = Utils.findRequiredViewAsType(source, R.id.tap_to_scan_btn, "field 'tapToScanBtn'", ImageButton.class);
    target.tapToScanContainer = Utils.findRequiredViewAsType(source, R.id.tap_scan_button_bkg, "field 'tapToScanContainer'", RelativeLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mainContainer'", FrameLayout.class);
    // Lookup and cast are split because the same view also gets a click listener; the description
    // names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.exit_test_button, "field 'exitTestBtn' and method 'onTestBtnClick'");
    target.exitTestBtn = Utils.castView(view, R.id.exit_test_button, "field 'exitTestBtn'", Button.class);
    exitTestBtnView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap calls
    // onTestBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestBtnClick();
      }
    });
    target.particlesView = Utils.findRequiredViewAsType(source, R.id.particle_container, "field 'particlesView'", ViewParticles.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'shareBtn' and method 'onShareBtnClick'");
    target.shareBtn = Utils.castView(view, R.id.btn_share, "field 'shareBtn'", AppCompatImageView.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClick();
      }
    });
    target.rootProgressContainer = Utils.findRequiredViewAsType(source, R.id.root_container_progress, "field 'rootProgressContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.menu_scan_button, "field 'menuScanBtn' and method 'onMenuScanBtnClick'");
    // The field is declared as a plain View, so no cast is needed.
    target.menuScanBtn = view;
    menuScanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuScanBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the binding counts as released before any field is
    // touched.
    this.target = null;

    target.webView = null;
    target.progressBarContainer = null;
    target.progressBar = null;
    target.speedDisplayView = null;
    target.unboxingContainer = null;
    target.unboxingView = null;
    target.scanFeedbackMessageView = null;
    target.progressPercentView = null;
    target.tapToScanBtn = null;
    target.tapToScanContainer = null;
    target.mainContainer = null;
    target.exitTestBtn = null;
    target.particlesView = null;
    target.shareBtn = null;
    target.rootProgressContainer = null;
    target.menuScanBtn = null;

    // Removing the listeners stops these views from calling into the activity once it is unbound.
    exitTestBtnView.setOnClickListener(null);
    exitTestBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    menuScanBtnView.setOnClickListener(null);
    menuScanBtnView = null;
  }
}
