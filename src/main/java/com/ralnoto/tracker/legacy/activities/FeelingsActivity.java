/*
 * Drawer-based screen whose initial fragment is HealthOverviewFragment and whose title comes from
 * getTitleId. onCreate applies the theme and window style, gives the toolbar a close icon in place
 * of the up arrow, and logs a screen event.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.HealthOverviewFragment;

public class FeelingsActivity extends HomeDrawerActivity {

  /**
   * Installs R.id.toolbar as the action bar; the null check covers getSupportActionBar returning
   * nothing.
   */
  protected void setupToolbar3() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_close);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  @Override
  protected Fragment getInitialFragment() {
    return new HealthOverviewFragment();
  }


  @Override
  protected int getTitleId() {
    return R.string.label_my_feelings;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeManager.applyTheme(this);
    ThemeManager.applyWindowStyle(this);
    setupToolbar3();
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.FEELINGS_SCREEN_CREATED,
        TrackingState.of(this.getClass(), getClass()));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's close icon arrives as android.R.id.home and is handled as Back; returning true
    // stops the superclass from handling it too.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
