/*
 * Hosts ThisWeekDetailsFragment inside the navigation drawer screen, giving the base class its
 * first fragment, drawer slot and title string. start launches it with FLAG_ACTIVITY_CLEAR_TOP.
 * onCreate applies the theme, installs the toolbar as the action bar with an up indicator, and
 * sends toolbar navigation clicks to back handling.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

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

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class ThisWeekDetailsActivity extends NavigationDrawerActivity {

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if an instance already sits in the task, the activities above
     * it are finished instead of a second copy being stacked. setFlags replaces any existing flags
     * rather than adding to them.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, ThisWeekDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    @NonNull
    protected Fragment getInitialFragment() {
        return ThisWeekDetailsFragment.newInstance();
    }

    @Override
    protected int getDrawerPosition() {
        // Returns 0 when Settings2.isSettingU() is true, otherwise 4.
        return Settings2.isSettingU() ? 0 : 4;
    }

    @Override
    @StringRes
    protected int getTitleId() {
        return StringIds.rewardsThisWeekTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The action bar and the toolbar are both null-checked, because findViewById gives null
        // when the layout lacks the view.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.homeAsUpIndicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything and without calling super, so the options menu
        // stays empty.
        return true;
    }

    /**
     * A toolbar navigation click is handled as a back press rather than as up-navigation to a
     * parent activity.
     */
    private void onNavigationClicked(View view) {
        onBackPressed();
    }
}
