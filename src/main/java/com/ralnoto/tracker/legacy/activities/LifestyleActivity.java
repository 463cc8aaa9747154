/*
 * Shows the health score fragment as drawer entry 0, with a back-arrow toolbar, and reports a
 * screen-created analytics event whose tracking state is built from this activity's class in both
 * arguments.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.HealthScoreFragment;

public class LifestyleActivity extends NavigationDrawerActivity {
    protected void setupLifestyleToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is configured only when an action bar exists after setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setupLifestyleToolbar();

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LIFESTYLE_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back and consumes the event; every other item goes to
            // super.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getDrawerPosition() {
        // This screen's position in the navigation drawer.
        return 0;
    }

    @Override
    protected Fragment getInitialFragment() {
        return HealthScoreFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return StringIds.lifestyleTitle;
    }
}
