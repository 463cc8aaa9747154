/*
 * Keeps a single shared instance whose only action starts the coach settings screen from the given
 * activity.
 */
package com.ralnoto.tracker.legacy.ui.coach;

import android.app.Activity;

import com.ralnoto.tracker.legacy.activities.coach.CoachSettings;

/**
 * Opens the coach screens reached from the coach chat.
 */
public final class CoachNavigator {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final CoachNavigator INSTANCE = new CoachNavigator();

    private CoachNavigator() {
    }

    public static CoachNavigator getInstance() {
        return INSTANCE;
    }

    public void openCoachSettings(Activity activity) {
        CoachSettings.start(activity);
    }
}
