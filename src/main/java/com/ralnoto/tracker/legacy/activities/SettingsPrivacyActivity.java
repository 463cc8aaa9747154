/*
 * Hosts the privacy settings fragment under the toolbar.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.fragments.profile.PrivacySettingsFragment;

/**
 * The privacy settings on their own screen.
 */
public class SettingsPrivacyActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation, replacing again would discard the restored
        // fragment.
        if (savedInstanceState == null) {
            replaceFragment(new PrivacySettingsFragment());
        }
    }
}
