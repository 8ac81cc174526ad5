/*
 * Single activity behind the navigation drawer. A menu pick goes through onNavigationItemSelected,
 * which opens the matching screen through ScreenNavigator. For most items it then calls
 * updateMenu, which checks the item, sets the toolbar title and closes the drawer. Scan and place
 * object depend on the availability holder, and scan also waits on an asynchronous space check.
 * The id in lastSelectedMenuItem survives recreation through the saved-state bundle and decides
 * the title that onResume reapplies.
 */
package at.sydevia.konicaminolta.presentation.screens.root;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.interactor.MenuAvailabilityHolder;
import at.sydevia.konicaminolta.domain.interactor.SpaceCheckerInteractor;
import at.sydevia.konicaminolta.domain.util.OperationCallback;
import at.sydevia.konicaminolta.presentation.common.BaseActivity;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;
import at.sydevia.konicaminolta.presentation.util.UiUtil;

import butterknife.BindView;

import com.google.android.material.navigation.NavigationView;

import javax.inject.Inject;

/**
 * Hosts the drawer and toolbar and switches screens from menu picks. The legal screen hands its
 * EULA page's privacy clicks on itself.
 */
public final class RootActivity extends BaseActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  /**
   * Bundle key; the value stored under it is a menu item id.
   */
  private static final String LAST_SELECTED_MENU_ITEM_POSITION = "LAST_SELECTED_MENU_ITEM_POSITION";

  @BindView(R.id.nav_view) NavigationView navigationView;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.view_drawer) DrawerLayout drawerView;

  @Inject MenuAvailabilityHolder menuAvailabilityHolder;
  @Inject SpaceCheckerInteractor spaceCheckerInteractor;

  /**
   * Id of the item last recorded by updateMenu or restored from the bundle; 0 until either
   * happens.
   */
  private int lastSelectedMenuItem = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_root;
  }

  @Override
  public void prepareInjection() {
    App.get().getAppComponent().inject(this);
  }

  @Override
  public void prepareViews(Bundle savedInstanceState) {
    navigationView.setNavigationItemSelectedListener(this);
    if (savedInstanceState == null) {
      // On a fresh start the first menu item is selected as if the user had picked it. After
      // recreation the fragment manager restores the shown screen instead.
      onNavigationItemSelected(navigationView.getMenu().getItem(0));
    }
    prepareToolbar();
  }

  private void prepareToolbar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_home) {
      ScreenNavigator.HomeNavigator.open(getSupportFragmentManager());
      updateMenu(item);
    } else if (id == R.id.menu_scan) {
      if (menuAvailabilityHolder.isScanMenuAvailable()) {
        // The result arrives through the callback: true closes the drawer and opens the scan
        // screen, false only closes the drawer, and an error code is shown as a message. Scan
        // never calls updateMenu, so the checked item and the title stay on the previous screen.
        spaceCheckerInteractor.checkSpace(this, new OperationCallback<Boolean, Integer>() {
          @Override
          public void onSuccess(Boolean result) {
            if (result) {
              closeNavigationView();
              ScreenNavigator.ScanNavigator.open(RootActivity.this);
            } else {
              drawerView.closeDrawer(GravityCompat.START);
            }
          }

          @Override
          public void onError(Integer error) {
            showMessage(error);
          }
        });
      }

    } else if (id == R.id.menu_place_object) {
      // When place object is unavailable, the pick does nothing and the drawer stays open.
      if (menuAvailabilityHolder.isPlaceMenuAvailable()) {
        ScreenNavigator.PlaceObjectNavigator.open(getSupportFragmentManager());
        updateMenu(item);
      }
    } else if (id == R.id.menu_contact) {
      ScreenNavigator.ContactNavigator.open(getSupportFragmentManager());
      updateMenu(item);
    } else if (id == R.id.menu_tutorial) {
      ScreenNavigator.TutorialNavigator.open(getSupportFragmentManager(), false);
      updateMenu(item);
    } else if (id == R.id.menu_imprint) {
      ScreenNavigator.ImprintNavigator.open(getSupportFragmentManager());
      updateMenu(item);
    } else if (id == R.id.menu_settings) {
      ScreenNavigator.SettingsNavigator.open(getSupportFragmentManager());
      updateMenu(item);
    }
    // Only a pick that called updateMenu lets the drawer check the item.
    return id == lastSelectedMenuItem;
  }

  private void updateMenu(MenuItem item) {
    int itemId = item.getItemId();
    navigationView.setCheckedItem(itemId);
    lastSelectedMenuItem = itemId;
    if (itemId == R.id.menu_place_object) {
      // Posted to the toolbar so the title is set after the current pick has been handled.
      toolbar.post(() -> setTitle(R.string.model_selection_screen_title));
    } else if (itemId == R.id.menu_imprint) {
      toolbar.post(() -> setTitle(R.string.menu_legal));
    } else {
      toolbar.post(() -> setTitle(item.getTitle()));
    }
    closeNavigationView();
  }

  /**
   * Returns null when the views are not bound.
   */
  public MenuItem getMenuItemById(int id) {
    return navigationView != null ? navigationView.getMenu().findItem(id) : null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The keyboard is hidden so it does not stay over the opened drawer.
      UiUtil.hideKeyboard(this);
      drawerView.openDrawer(GravityCompat.START);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open drawer and only otherwise falls through to the default back
    // handling.
    if (isNavDrawerOpen()) {
      closeNavigationView();
    } else {
      super.onBackPressed();
    }
  }

  private boolean isNavDrawerOpen() {
    return drawerView != null && drawerView.isDrawerOpen(GravityCompat.START);
  }

  private void closeNavigationView() {
    if (drawerView != null) {
      drawerView.closeDrawer(GravityCompat.START);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    MenuItem item = navigationView.getCheckedItem();
    // Saves the id of the item the drawer shows as checked, or 0 when none is.
    outState.putInt(LAST_SELECTED_MENU_ITEM_POSITION, item != null ? item.getItemId() : 0);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs before onResume, so the restored id is already set when the title is reapplied.
    lastSelectedMenuItem = savedInstanceState.getInt(LAST_SELECTED_MENU_ITEM_POSITION, 0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reapplies the title on every resume. Imprint and place object get the fixed titles that
    // updateMenu gives them; every other item shows its menu text.
    MenuItem item = navigationView.getMenu().findItem(lastSelectedMenuItem);
    // An id that matches no menu item leaves the current title unchanged.
    if (item != null) {
      if (isMenuItemImprint(item)) {
        setTitle(R.string.menu_legal);
      } else if (item.getItemId() == R.id.menu_place_object) {
        setTitle(R.string.model_selection_screen_title);
      } else {
        setTitle(item.getTitle());
      }
    }
  }

  private boolean isMenuItemImprint(MenuItem item) {
    return item.getItemId() == R.id.menu_imprint;
  }
}
