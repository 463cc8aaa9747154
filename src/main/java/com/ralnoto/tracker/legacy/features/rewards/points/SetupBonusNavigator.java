package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;

/**
 * Opens where the setup bonus is earned: the connections settings, to connect apps and devices.
 */
public final class SetupBonusNavigator {

    private static final SetupBonusNavigator INSTANCE = new SetupBonusNavigator();

    private SetupBonusNavigator() {
    }

    public static SetupBonusNavigator getInstance() {
        return INSTANCE;
    }

    public void open(@NonNull Context context) {
        SettingsConnectionsActivity.start(context, false, null);
    }
}
