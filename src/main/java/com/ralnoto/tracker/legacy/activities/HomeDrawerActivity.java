/*
 * Drawer base activity whose screens report drawer position 0.
 */
package com.ralnoto.tracker.legacy.activities;

public abstract class HomeDrawerActivity extends NavigationDrawerActivity {

    @Override
    protected int getDrawerPosition() {
        return 0;
    }
}
