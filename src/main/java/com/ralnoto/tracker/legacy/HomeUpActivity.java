package com.ralnoto.tracker.legacy;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;

/**
 * A drawer screen opened from another screen: the home button shows the up arrow and goes back
 * instead of opening the drawer. Subclasses inflate their own content into the container.
 */
public abstract class HomeUpActivity extends NavigationDrawerActivity {

    @Override
    protected void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * No fragment: the content comes from inflateIntoContainer.
     */
    @Override
    protected Fragment getInitialFragment() {
        return null;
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
