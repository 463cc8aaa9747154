package com.ralnoto.tracker.legacy.activities;

import androidx.fragment.app.FragmentManager;

/**
 * Social screens: they use drawer value 3, the value of the social row.
 */
public abstract class Depth3Activity extends NavigationDrawerActivity {

    @Override
    protected int getDrawerPosition() {
        return 3;
    }

    /**
     * Goes back one fragment when the screen has stacked fragments.
     *
     * @return true when a fragment was popped, false when back is left to the activity
     */
    protected boolean handleFragmentBackPress() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
