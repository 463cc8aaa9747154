/*
 * Drawer activity that hosts a CoachDetailsFragment under a toolbar. onCreate applies the theme,
 * installs the toolbar as the action bar with an up indicator, and routes toolbar navigation taps
 * to onBackPressed. The drawer slot and title come from the overrides below.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class CoachDetailsActivity extends NavigationDrawerActivity {

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, CoachDetailsActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities
        // above it are finished and it is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    @NonNull
    protected Fragment getInitialFragment() {
        return CoachDetailsFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // The slot index depends on which drawer layout is in use: 0 with the alternative drawer,
        // otherwise 4.
        return Settings.isAlternativeDrawer() ? 0 : 4;
    }

    @Override
    @StringRes
    protected int getTitleId() {
        return StringIds.coach_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        // The toolbar is looked up only after super.onCreate. A null result skips the navigation
        // listener below.
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-indicator setup is guarded.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.home_as_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Tapping the navigation icon behaves like the back key.
        if (toolbar != null) toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding items, so a menu is shown but empty, and the base class's
        // onCreateOptionsMenu is not called.
        return true;
    }

    private void onNavigationClick(final View view) {
        onBackPressed();
    }
}
