/*
 * Binds HomeFragment's views and button clicks from an inflated layout and later undoes that
 * binding. The constructor looks up each required view by id, and ButterKnife's Utils throws with
 * the quoted field name if a view is missing or has the wrong type. It stores each view in the
 * fragment's fields and attaches a debouncing click listener to each of the three buttons, which
 * calls the matching handler. unbind nulls those fields and detaches the listeners, and it may run
 * only once.
 */
package at.sydevia.konicaminolta.presentation.screens.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private HomeFragment target;

  /**
   * This field and the next two hold the start-to-scan, try-demo and place-object button views in
   * that order, so that unbind can remove their listeners.
   */
  private View view2131361852;

  private View view2131361854;

  private View view2131361848;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.progressBarHolderContainer = Utils.findRequiredViewAsType(source, R.id.progress_bar_holder, "field 'progressBarHolderContainer'", ViewGroup.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'loadingProgressBar'", ProgressBar.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.view_speed, "field 'speedView'", AppCompatTextView.class);
    target.progressPercentView = Utils.findRequiredViewAsType(source, R.id.view_progress_percent, "field 'progressPercentView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_to_scan, "field 'startToScanBtn' and method 'onStartToScanBtnClick'");
    target.startToScanBtn = Utils.castView(view, R.id.btn_start_to_scan, "field 'startToScanBtn'", MaterialButton.class);
    view2131361852 = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
    // rapid taps don't open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartToScanBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_try_demo, "field 'tryDemoBtn' and method 'onTryDemoBtnClick'");
    target.tryDemoBtn = Utils.castView(view, R.id.btn_try_demo, "field 'tryDemoBtn'", MaterialButton.class);
    view2131361854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryDemoBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_place_object, "field 'placeObjectBtn' and method 'onPlaceObjectBtnClick'");
    target.placeObjectBtn = Utils.castView(view, R.id.btn_place_object, "field 'placeObjectBtn'", MaterialButton.class);
    view2131361848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaceObjectBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, which is why HomeFragment null-checks its
    // buttons and views before using them in its callbacks.
    target.progressBarHolderContainer = null;
    target.loadingProgressBar = null;
    target.speedView = null;
    target.progressPercentView = null;
    target.startToScanBtn = null;
    target.tryDemoBtn = null;
    target.placeObjectBtn = null;

    // Removing the listeners releases the anonymous classes that reference the fragment.
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361854.setOnClickListener(null);
    view2131361854 = null;
    view2131361848.setOnClickListener(null);
    view2131361848 = null;
  }
}
