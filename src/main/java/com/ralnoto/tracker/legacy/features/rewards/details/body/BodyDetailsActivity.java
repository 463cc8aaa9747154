/*
 * Hosts the body-details screen inside the navigation-drawer activity. The superclass receives the
 * first fragment, the drawer position and the title through the overridden getters. onCreate
 * applies the theme and sets the toolbar up as the action bar, with a navigation button that goes
 * back. Callers open the screen through start.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ViewIds;

public class BodyDetailsActivity extends NavigationDrawerActivity {
    public static void start(Context context) {
        // Builds an explicit intent with no extras, so the screen always opens without arguments.
        Intent intent = new Intent(context, BodyDetailsActivity.class);
        // clean close delete activities in stack backs and close if instance of
        // this activity is already exists
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getInitialFragment() {
        return BodyDetailsFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // Returns drawer position 0 when FeatureFlags.isRewardsStartScreen() is on and 4
        // otherwise.
        return FeatureFlags.isRewardsStartScreen() ? 0 : 4;
    }

    @Override
    protected int getTitleId() {
        return StringIds.body_details_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // A missing action bar or a layout without the toolbar id is tolerated; in that case the
        // up button or its click handling is simply not configured.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.home_as_up_indicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        if (toolbar != null) {
            // Routes the toolbar's navigation icon to onBackPressed, so up behaves exactly like
            // the back key.
            toolbar.setNavigationOnClickListener(this::navigateBack);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void navigateBack(View view) {
        onBackPressed();
    }
}
