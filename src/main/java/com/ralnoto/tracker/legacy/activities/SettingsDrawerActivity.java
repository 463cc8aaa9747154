/*
 * Drawer base activity whose screens report drawer position 6, the settings entry.
 */
package com.ralnoto.tracker.legacy.activities;

public abstract class SettingsDrawerActivity extends NavigationDrawerActivity {

    @Override
    protected int getDrawerPosition() {
        return 6;
    }
}
