package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

/**
 * A screen made of a toolbar with an up arrow and one fragment below it. Subclasses with their
 * own layout keep the toolbar and fragmentContainer ids.
 */
public abstract class ToolbarActivity extends EventBusActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        setContentView(getLayoutResId());

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected int getLayoutResId() {
        return LayoutIds.activityToolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows the fragment in the container, replacing the one shown before.
     */
    protected void replaceFragment(@NonNull Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * The hosted fragments show or hide items of the shared navigation menu, as on drawer screens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.navigationMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
