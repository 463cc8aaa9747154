/*
 * Rewards overview screen on the navigation drawer base that shows the coach navigation fragment
 * under the rewards title. Its onCreate applies the theme, installs the toolbar as the action bar
 * with an up indicator, and sends toolbar navigation clicks up to the parent activity. start()
 * launches it with the clear-top flag.
 */
package com.ralnoto.tracker.legacy.activities.rewards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.rewards.CoachNavigationFragment;

public class RewardsOverviewActivity extends NavigationDrawerActivity {

    @Override
    protected Fragment getInitialFragment() {
        return CoachNavigationFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return StringIds.rewardsTitle;
    }

    private void onNavigationClicked(View view) {
        // Goes to the parent activity declared for this one and finishes this screen.
        NavUtils.navigateUpFromSameTask(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RewardsOverviewActivity.class);
        // If an instance is already in the task, every activity above it is removed before it
        // comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar can return null, hence the guard before configuring the up button.
        if(bar != null) {
            bar.setHomeAsUpIndicator(ResourceIds2.homeAsUpIndicator);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }

        if(toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
        }
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.REWARDS_OVERVIEW_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected int getDrawerPosition() {
        return 4;
    }

    /**
     * Skips super, so nothing the base class might add is created; returning true still lets the
     * empty menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // do not inflate default menu
        return true;
    }
}
