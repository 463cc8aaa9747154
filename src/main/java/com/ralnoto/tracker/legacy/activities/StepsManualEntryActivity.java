/*
 * Screen for adding steps by hand: Depth2Activity hosts StepsManualEntryWrapFragment under the
 * addStepsTitle title, and this class adds the theme, toolbar, analytics and menu handling.
 * onCreate applies the theme after super.onCreate and sets up the toolbar. It records a navigation
 * click only when the intent carries a "tracking state" parcel, then always records the screen
 * event. The shared menu is inflated with its edit and delete actions hidden.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.fragments.StepsManualEntryWrapFragment;

import org.parceler.Parcels;

public class StepsManualEntryActivity extends Depth2Activity
{
    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(ViewIds.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.icBack);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected Fragment getInitialFragment()
    {
        return new StepsManualEntryWrapFragment();
    }

    @Override
    protected int getTitleId()
    {
        return StringIds.addStepsTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        setupToolbar();

        // Present only when the caller wrapped a TrackingState under "tracking state"; without it,
        // no navigation action is logged.
        TrackingState state = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));

        if (state != null) {
            TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, state);
        }

        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.TRACK_ADD_STEPS_SCREEN_CREATED, TrackingState.of(this.getClass(), getClass()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.stepsManualEntryMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
            // Home is consumed here, so super never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The inflated menu includes edit and delete items; both are hidden each time the menu is
        // prepared.
        menu.findItem(ViewIds.actionEdit).setVisible(false);
        menu.findItem(ViewIds.actionDelete).setVisible(false);
        return true;
    }
}
