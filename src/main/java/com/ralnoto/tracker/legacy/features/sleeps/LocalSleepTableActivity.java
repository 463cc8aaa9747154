/*
 * Opens a screen that lists the sleep records of one summary period. start stores the period as
 * epoch milliseconds in an intent extra, keyed by the package name plus "SUMMARY_PERIOD".
 * getInitialFragment reads that extra back and passes it to SleepListFragment. onCreate applies
 * the theme and sets up a toolbar whose up arrow acts as back.
 */
package com.ralnoto.tracker.legacy.features.sleeps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.HomeDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.sleeps.chart.SleepListFragment;

import java.util.Date;

public class LocalSleepTableActivity extends HomeDrawerActivity {

    /**
     * The key built here must match the one read in getInitialFragment, or the fragment gets the
     * default period.
     */
    public static void start(@NonNull Context context, @NonNull Date summaryPeriod) {
        Intent intent = new Intent(context, LocalSleepTableActivity.class);
        intent.putExtra(TrackerApplication.getInstance().getPackageName() + "SUMMARY_PERIOD", summaryPeriod.getTime());
        context.startActivity(intent);
    }

    protected void setupToolbar13() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.homeAsUpIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected Fragment getInitialFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, not -1, so an intent built without start() asks for period
            // 0.
            long sleepPeriod = intent.getLongExtra(TrackerApplication.getInstance().getPackageName() + "SUMMARY_PERIOD", 0);
            return SleepListFragment.newInstance(sleepPeriod);
        } else {
            return SleepListFragment.newInstance(-1);
        }
    }

    @Override
    protected int getTitleId() {
        return StringIds.sleepTableTitle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is called before the static applyTheme; its return value is not used.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        // Runs after super.onCreate, so the toolbar lookup happens once the parent's setup has
        // finished.
        setupToolbar13();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is treated as back, which returns to the previous screen rather than to a
        // declared parent activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu shows nothing.
        return true;
    }

}
