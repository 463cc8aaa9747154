/*
 * Hosts the mind rewards details screen inside the navigation drawer shell. The base activity asks
 * this subclass for its drawer slot, title and first fragment. onCreate then themes the window and
 * turns the toolbar's up arrow into a back action. Callers open the screen through start, which
 * brings an existing instance in the task forward instead of stacking a new one.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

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

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class MindDetailsActivity extends NavigationDrawerActivity {
    @Override
    protected int getDrawerPosition() {
        // Slot 0 is used when Settings.useFirstDrawerItem() is true, otherwise slot 4, which is
        // the slot the purpose and community screen always uses.
        return Settings.useFirstDrawerItem() ? 0 : 4;
    }

    @Override
    protected @StringRes
    int getTitleId() {
        return StringIds.mind_details_title;
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        return MindDetailsFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is fetched for this context before the static applyTheme call styles the
        // activity.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null)
            toolbar.setNavigationOnClickListener(this::navigateUp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, but returning true still lets the options menu be shown for this screen.
        return true;
    }

    private void navigateUp(View view) {
        // The toolbar's up arrow walks back through the back stack rather than to a declared
        // parent.
        onBackPressed();
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, MindDetailsActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
