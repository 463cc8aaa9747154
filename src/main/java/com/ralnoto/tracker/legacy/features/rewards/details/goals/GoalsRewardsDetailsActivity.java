/*
 * Hosts the goals rewards list inside the navigation-drawer screen. The base activity gets the
 * fragment from GoalsRewardsDetailsFragment.newInstance, a title and a drawer position from the
 * overrides below. After the base onCreate, onCreate applies the theme and turns the toolbar into
 * an up control whose tap is routed to onBackPressed.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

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

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class GoalsRewardsDetailsActivity extends NavigationDrawerActivity {
    /**
     * Launches this screen from any context. FLAG_ACTIVITY_CLEAR_TOP closes any activities above
     * an existing instance in the task instead of stacking another copy on top.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, GoalsRewardsDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        return GoalsRewardsDetailsFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // The drawer index depends on the app setting: 0 when AppSettings reports the top
        // position, otherwise 4. The lifestyle screen always uses 4.
        if (AppSettings.isDrawerPositionTop()) {
            return 0;
        }

        return 4;
    }

    @StringRes
    @Override
    protected int getTitleId() {
        return StringIds.rewards_goals_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar lookup and the action bar may each come back null, so each setup step is
        // guarded and skipped in that case.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            // Overrides the navigation click so the back arrow set above acts like the system back
            // action.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super or adding items, so any menu the base class would
        // build is not created for this screen.
        return true;
    }

    private void onNavigationClick(@SuppressWarnings("unused") View view) {
        onBackPressed();
    }
}
