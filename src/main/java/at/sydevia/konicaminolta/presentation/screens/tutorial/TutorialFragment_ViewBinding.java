/*
 * Connects TutorialFragment's pager, dot container and two buttons to views found under source,
 * and routes clicks on the buttons to onSkipClick and onNextClick. The button views are kept so
 * that unbind can detach their listeners; unbind also nulls the fragment's fields and can run only
 * once.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TutorialFragment_ViewBinding implements Unbinder {
  private TutorialFragment target;

  private View skipBtnView;
  private View nextBtnView;

  public TutorialFragment_ViewBinding(final TutorialFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_view_pager, "field 'viewPager'", ViewPager.class);
    target.dotsContainer = Utils.findRequiredViewAsType(source, R.id.layout_dots, "field 'dotsContainer'", LinearLayout.class);
    View view;
    // A single lookup both fills the button field and receives the click listener; the description
    // names both so the error for a missing view says which bindings needed it.
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'skipBtn' and method 'onSkipClick'");
    target.skipBtn = Utils.castView(view, R.id.btn_skip, "field 'skipBtn'", Button.class);
    this.skipBtnView = view;
    // DebouncingOnClickListener filters rapid repeat clicks and forwards the rest through doClick
    // to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_next, "field 'nextBtn' and method 'onNextClick'");
    target.nextBtn = Utils.castView(view, R.id.btn_next, "field 'nextBtn'", Button.class);
    this.nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.dotsContainer = null;
    target.skipBtn = null;
    target.nextBtn = null;

    // The listeners are cleared because each anonymous listener holds a reference to the fragment;
    // after this the button views no longer reach it.
    this.skipBtnView.setOnClickListener(null);
    this.skipBtnView = null;
    this.nextBtnView.setOnClickListener(null);
    this.nextBtnView = null;
  }
}
