/*
 * A drawer-hosted screen that shows CoachGoalsUnifiedViewFragment. Three start helpers open it
 * plainly, with a custom title resource, or with a category string extra. getTitleId reads the
 * title extra and falls back to the default coach goals title. enableHomeAsUp swaps the drawer's
 * hamburger for a back arrow, and onOptionsItemSelected makes that arrow finish the activity, so
 * this screen behaves as a pushed page. Each creation records a goals screen event.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.coach.CoachGoalsUnifiedViewFragment;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;

public class CoachGoalsUnifiedViewActivity extends NavigationDrawerActivity {
    public static void start(Context context) {
        Intent newIntent = new Intent(context, CoachGoalsUnifiedViewActivity.class);
        context.startActivity(newIntent);
    }

    public static void startWithTitle(Context context, int titleId) {
        Intent newIntent = new Intent(context, CoachGoalsUnifiedViewActivity.class);
        // The key must match the one getTitleId reads. Otherwise the custom title is silently
        // ignored.
        newIntent.putExtra("custom_title_res_id_key", titleId);

        context.startActivity(newIntent);
    }

    public static void startForCategory(Context context, Category category) {
        Intent newIntent = new Intent(context, CoachGoalsUnifiedViewActivity.class);
        newIntent.putExtra("category_type_key", category.getCategoryString());
        context.startActivity(newIntent);
    }

    @Override
    protected Fragment getInitialFragment() {
        return new CoachGoalsUnifiedViewFragment();
    }

    @Override
    protected int getTitleId() {
        // For example, startWithTitle(ctx, X) shows title X, while start(ctx) finds no extra and
        // shows coach_goals_title.
        int res = StringIds.coach_goals_title;
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getIntExtra("custom_title_res_id_key", res);
        }

        return res;
    }

    @Override
    protected int getDrawerPosition() {
        return 1;
    }

    @Override
    protected void enableHomeAsUp() {
        // Turning off the drawer indicator lets the up arrow set below show in its place. The
        // toggle may be null, so it is checked first.
        ActionBarDrawerToggle drawerToggle = getDrawerToggle();
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        // Unlike the parent, this never falls back to the drawer setup, so the back arrow is
        // always shown when there is an action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GOALS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.coach_goals_screen)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here, and it finishes the activity. Every other item
        // goes to the parent.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.finish();
            return true;
        }
    }
}
