/*
 * Hosts the profile tabs fragment under the toolbar.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.fragments.profile.ProfileTabsFragment;

/**
 * Settings: the profile, app, privacy and support tabs.
 */
public class SettingsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation, replacing again would discard the restored
        // fragment.
        if (savedInstanceState == null) {
            replaceFragment(new ProfileTabsFragment());
        }
    }
}
