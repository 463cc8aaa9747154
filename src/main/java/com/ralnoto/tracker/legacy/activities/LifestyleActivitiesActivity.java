/*
 * Hosts a chart pager inside the home drawer screen, sets up a back-arrow toolbar and reports a
 * screen-created analytics event. The tracking state comes from the starting intent, and it gets
 * this screen's name as its root when it has none. The menu action attaches the fragments again
 * when no catalog activities are stored. The loading step supplied to the base class is a profile
 * sync.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.ChartPagerFragment;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.SyncHelper;

import io.reactivex.Observable;

import org.parceler.Parcels;

public class LifestyleActivitiesActivity extends HomeDrawerActivity {

    protected void setupActivitiesToolbar() {
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));

        // getSupportActionBar can still return null here, so the up arrow is configured only when
        // an action bar exists.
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
        setupActivitiesToolbar();

        // Unwraps the Parceler-wrapped state stored under the "tracking state" extra.
        TrackingState trackingState = Parcels.unwrap(getIntent()
                .getParcelableExtra("tracking state"));

        // A passed-in state without a root activity gets this screen's name as its root before it
        // is tracked.
        if (trackingState != null && trackingState.getRootActivity() == null) {
            trackingState.setRootActivityName(getString(StringIds.lifestyleActivitiesScreenName));
        }

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LIFESTYLE_ACTIVITIES_SCREEN_CREATED,
                trackingState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.lifestyleActivitiesMenu, menu);
        // Returning true keeps the inflated menu shown; super is not called.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow acts like the back button and consumes the event.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The fragments are attached again only when no catalog activities are stored; the event
        // still goes on to super afterwards.
        if (itemId == ViewIds.lifestyleActivitiesAction && !LegacyDbUtils.hasCatalogActivities()) {
            attachFragments();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment getInitialFragment() {
        return new ChartPagerFragment();
    }

    @Override
    protected int getTitleId() {
        return StringIds.lifestyleActivitiesTitle;
    }

    @NonNull
    @Override
    protected <T> Observable<T> createLoadingObservable() {
        // The loading step for the base class is a profile sync, returned as the generic
        // observable type.
        return SyncHelper.syncProfile();
    }
}
