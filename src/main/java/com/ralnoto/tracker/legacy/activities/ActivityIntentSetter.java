/*
 * Stores an Intent in the drawer activity's package-private intent field for drawer type 0.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

public final class ActivityIntentSetter {
    public static void injectMainIntent(final NavigationDrawerActivity navigationActivity, final Intent intent) {
        navigationActivity.intent = intent;
    }
}
