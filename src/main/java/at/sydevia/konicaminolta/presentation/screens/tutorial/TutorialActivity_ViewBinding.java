/*
 * Binds TutorialActivity's toolbar field to the R.id.toolbar view and clears it again. The
 * one-argument constructor searches the activity window's decor view, and unbind may be called
 * only once per binding.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
