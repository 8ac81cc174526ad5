/*
 * Wires the instant-tracking screen's views into the activity's fields and routes clicks on the
 * reset, back and place buttons to the activity's handler methods. The constructor looks up each
 * view under a source view, casts it to the field's type and attaches a click listener. unbind
 * then clears those fields and listeners. The object holds the activity from construction until
 * unbind, and unbind may run only once.
 */
package at.sydevia.konicaminolta.presentation.screens.instant_tracking;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InstantTrackingActivity_ViewBinding implements Unbinder {
  private InstantTrackingActivity target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners. btn_place has no
   * field on the activity, so this reference is the only one held for it.
   */
  private View view2131296829;

  private View view2131296822;

  private View view2131296751;

  public InstantTrackingActivity_ViewBinding(InstantTrackingActivity target) {
    // An activity has no source view of its own, so lookups start from the window's decor view,
    // which contains the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public InstantTrackingActivity_ViewBinding(final InstantTrackingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'titleView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'resetBtn' and method 'onResetBtnClick'");
    target.resetBtn = Utils.castView(view, R.id.btn_reset, "field 'resetBtn'", AppCompatImageView.class);
    view2131296829 = view;
    // DebouncingOnClickListener drops clicks that come too quickly after one another, so a rapid
    // double tap does not run onResetBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetBtnClick();
      }
    });
    target.moveDeviceView = Utils.findRequiredViewAsType(source, R.id.view_move_device, "field 'moveDeviceView'", AppCompatImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.instant_tracking, "field 'rootLayout'", ViewGroup.class);
    target.placeContainer = Utils.findRequiredViewAsType(source, R.id.place_container, "field 'placeContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'backView' and method 'onBackBtnClick'");
    target.backView = Utils.castView(view, R.id.btn_back, "field 'backView'", AppCompatImageView.class);
    view2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_place, "method 'onPlaceBtnClick'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaceBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    InstantTrackingActivity target = this.target;
    // A second unbind fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.resetBtn = null;
    target.moveDeviceView = null;
    target.webView = null;
    target.rootLayout = null;
    target.placeContainer = null;
    target.backView = null;

    // The listeners capture the activity, so detaching them lets the views stop referring to it.
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}
