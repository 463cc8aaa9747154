/*
 * Opens the settings screen through one shared instance, which names the activity class and starts
 * it from the given context with an explicit intent.
 */
package com.ralnoto.tracker.legacy.core.settings;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.SettingsActivity;

/**
 * Where the settings row of the drawer and the profile's settings links lead.
 */
public final class SettingsRouter {

    private static final SettingsRouter INSTANCE = new SettingsRouter();

    private SettingsRouter() {
    }

    public static SettingsRouter getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Class<SettingsActivity> getActivityClass() {
        return SettingsActivity.class;
    }

    public void open(@NonNull Context context) {
        // The intent's target comes from getActivityClass, so changing that method also changes
        // where open leads.
        context.startActivity(new Intent(context, getActivityClass()));
    }
}
