/*
 * Drawer screen whose first fragment is the health overview, at drawer position 0, with an up
 * arrow in the toolbar. onCreate lets the base class build the screen, then applies the theme,
 * sets up the toolbar and records a screen-created analytics event.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.HealthOverviewFragment;

public class StressActivity extends HomeDrawerActivity {

    public void setupToolbar() {

        Toolbar toolbar = this.findViewById(ViewIds.toolbar);

        this.setSupportActionBar(toolbar);
        // The arrow and home button are configured only when setSupportActionBar produced an
        // action bar.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setHomeAsUpIndicator(ResourceIds.icArrowBack);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected int getDrawerPosition() {
        return 0;
    }

    @Override
    protected Fragment getInitialFragment() {
        return new HealthOverviewFragment();
    }

    @Override
    protected int getTitleId() {
        return StringIds.stressTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setupToolbar();

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.ME_STRESS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home is consumed here and navigates back without reaching the base class handler.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
