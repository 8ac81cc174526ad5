/*
 * Looks up the drawer, the toolbar and the navigation view for RootActivity, stores them in its
 * fields, and sets them back to null on unbind. It attaches no listeners; the activity does that
 * itself.
 */
package at.sydevia.konicaminolta.presentation.screens.root;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public final class RootActivity_ViewBinding implements Unbinder {
  private RootActivity target;

  public RootActivity_ViewBinding(RootActivity target) {
    // Without a given view, the activity's window decor view is searched, so the whole window
    // layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public RootActivity_ViewBinding(RootActivity target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerView = Utils.findRequiredViewAsType(source, R.id.view_drawer, "field 'drawerView'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    RootActivity target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.toolbar = null;
    target.drawerView = null;
  }
}
