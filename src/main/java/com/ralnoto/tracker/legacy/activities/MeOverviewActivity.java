package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.fragments.MeDashboardFragment;

/**
 * The user's own overview (the "me" dashboard). refreshFragment rebuilds it, for example after the
 * profile header changed.
 */
public class MeOverviewActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            refreshFragment();
        }
    }

    public void refreshFragment() {
        replaceFragment(new MeDashboardFragment());
    }
}
