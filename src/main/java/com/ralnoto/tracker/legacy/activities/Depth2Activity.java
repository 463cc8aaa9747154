package com.ralnoto.tracker.legacy.activities;

/**
 * Track screens: they use drawer value 2, the value of the track row.
 */
public abstract class Depth2Activity extends NavigationDrawerActivity {

    @Override
    protected int getDrawerPosition() {
        return 2;
    }
}
