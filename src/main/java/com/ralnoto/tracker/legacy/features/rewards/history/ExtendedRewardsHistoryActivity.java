/*
 * Hosts the rewards history screen inside the navigation drawer shell. start launches it, the
 * history fragment is supplied as the initial content, and the overrides choose the drawer slot,
 * the title and an up button that closes the screen.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;

public class ExtendedRewardsHistoryActivity extends NavigationDrawerActivity {
    public static void start(@NonNull Context context) {
        final Intent intent = new Intent(context, ExtendedRewardsHistoryActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are cleared, rather than a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        return RewardsHistoryFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // Slot 0 when settings put rewards first in the drawer, otherwise slot 4.
        return Settings2.isRewardsFirstInDrawer() ? 0 : 4;
    }

    @StringRes
    @Override
    protected int getTitleId() {
        return StringIds.rewardsHistoryTitle;
    }

    @Override
    protected void enableHomeAsUp() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(ResourceIds2.upIndicator);
            actionBar.setHomeButtonEnabled(true);

            // The toolbar's navigation tap simply finishes this activity.
            getToolbar().setNavigationOnClickListener(this::onUpClicked);
        }
    }

    private void onUpClicked(View v) {
        finish();
    }
}
