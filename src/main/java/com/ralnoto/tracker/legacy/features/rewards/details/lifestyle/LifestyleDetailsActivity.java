/*
 * Hosts LifestyleDetailsFragment in the navigation-drawer screen under the lifestyle title. It
 * applies the theme after the base onCreate and sets up the toolbar so its back arrow triggers
 * onBackPressed.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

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
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class LifestyleDetailsActivity extends NavigationDrawerActivity {
    /**
     * Starts this screen from the given context. FLAG_ACTIVITY_CLEAR_TOP closes any activities
     * above an existing instance in the task rather than piling up copies.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, LifestyleDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected Fragment getInitialFragment() {
        return LifestyleDetailsFragment.newInstance();
    }

    @StringRes
    @Override
    protected int getTitleId() {
        return StringIds.rewards_lifestyle_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // The action bar and the toolbar are each null-checked, so a layout without a toolbar just
        // skips the up-arrow setup.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    @Override
    protected int getDrawerPosition() {
        // Fixed at 4 regardless of AppSettings. The goals details screen instead switches to 0 for
        // the top drawer position.
        return 4;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super or inflating a menu, so no option items are added for
        // this screen.
        return true;
    }

    private void onNavigationClick(@SuppressWarnings("unused") View view) {
        onBackPressed();
    }
}
