/*
 * Hosts the purpose and community rewards details screen in the navigation drawer shell. The base
 * activity takes its drawer slot, title and first fragment from these overrides. onCreate themes
 * the window and makes the toolbar's up arrow act like back. The drawer slot is fixed and does not
 * depend on settings.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class PurposeAndCommunityDetailsActivity extends NavigationDrawerActivity {
    @Override
    protected int getDrawerPosition() {
        // Always slot 4, whatever the settings say.
        return 4;
    }

    @Override
    protected @StringRes
    int getTitleId() {
        return StringIds.purpose_and_community_details_title;
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        return PurposeAndCommunityDetailsFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Styles the activity after the base class has created it; unlike the mind screen, no
        // ThemeManager instance is fetched first.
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
        // Adds no items but returns true, so the menu can still be shown.
        return true;
    }

    private void navigateUp(View view) {
        // Up from the toolbar walks back through the back stack.
        onBackPressed();
    }
}
