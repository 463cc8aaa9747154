package com.ralnoto.tracker.legacy.rewards.navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;

/**
 * Opens the tracking cockpit: the track screen, which goes on to the running workout's cockpit
 * when one is active.
 */
public final class CockpitNavigator {

    private static final CockpitNavigator INSTANCE = new CockpitNavigator();

    private CockpitNavigator() {
    }

    public static CockpitNavigator getInstance() {
        return INSTANCE;
    }

    /** The screen the cockpit starts from. */
    public Class<?> getLaunchActivityClass() {
        return TrackOverviewActivity.class;
    }

    public void open(@NonNull Context context) {
        TrackOverviewActivity.start(context);
    }
}
