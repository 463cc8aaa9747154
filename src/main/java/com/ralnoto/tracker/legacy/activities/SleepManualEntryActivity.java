/*
 * Hosts AddSleepFragment as a depth-two screen for entering a sleep record by hand. The two start
 * helpers differ only in whether a SLEEP_ID extra is put on the intent. getInitialFragment copies
 * every intent extra into the fragment's arguments, so that id reaches the fragment unchanged.
 * onCreate applies the theme, sets up the toolbar's up arrow and reports analytics, and the up
 * arrow then behaves as back.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.fragments.AddSleepFragment;

import org.parceler.Parcels;

/**
 * Activity for manual sleep entry
 *
 */
public class SleepManualEntryActivity extends Depth2Activity {

    // ================================================================================================================
    // PUBLIC METHODS
    // ================================================================================================================

    public static void start(Context context) {
        // Launches with no extras, so getExtras returns null and the fragment ends up with null
        // arguments.
        Intent intent = new Intent(context, SleepManualEntryActivity.class);

        context.startActivity(intent);
    }

    public static void startWithSleepId(Context context, String sleepId) {
        Intent intent = new Intent(context, SleepManualEntryActivity.class);

        // The key must match what AddSleepFragment reads, since the whole extras bundle is handed
        // to it as is.
        intent.putExtra("SLEEP_ID", sleepId);

        context.startActivity(intent);
    }

    // ================================================================================================================
    // ACTIVITY LIFECYCLE OVERRIDES
    // ================================================================================================================

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar may return null, and without this guard the three calls would throw.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.icHomeAsUp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    // ================================================================================================================
    // ABSTRACT ACTIVITY OVERRIDES
    // ================================================================================================================

    @Override
    protected Fragment getInitialFragment() {
        Fragment fragment = new AddSleepFragment();

        // All extras are forwarded, not just SLEEP_ID, so any extra a caller adds also becomes a
        // fragment argument.
        if (getIntent() != null)
            fragment.setArguments(getIntent().getExtras());

        return fragment;
    }

    @Override
    protected int getTitleId() {
        return StringIds.sleepManualEntryTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result of getInstance is unused; it is called before the static applyTheme, and both
        // run after super.onCreate.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        setupToolbar();

        // Neither start helper sets this extra, so the navigation-click action is tracked only for
        // callers that put a wrapped TrackingState under this key.
        TrackingState trackingState = TrackingState.class.cast(Parcels.unwrap(getIntent().getParcelableExtra("tracking state")));
        if (trackingState != null) {
            TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
        }

        // The screen event is sent on every onCreate, including recreation after a configuration
        // change.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CREATE_MANUAL_SLEEP_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.sleepManualEntryScreenName)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed to onBackPressed, so it returns to the previous screen on the back stack
        // rather than to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem results are used without a null check, so both items must exist in the menu
        // being prepared.
        MenuItem profileMenuItem = menu.findItem(ViewIds.menuProfile);
        profileMenuItem.setVisible(false);

        MenuItem refreshMenuItem = menu.findItem(ViewIds.menuRefresh);
        refreshMenuItem.setVisible(false);

        // Returns true whatever super returned, so the menu is always shown.
        return true;
    }
}
