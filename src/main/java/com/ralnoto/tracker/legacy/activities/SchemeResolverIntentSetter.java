/*
 * Assigns the given Intent to the activity's package-private homeIntent field.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

public final class SchemeResolverIntentSetter {
    public static void setIntent(final SchemeResolverActivity activity, final Intent intentHome) {
        activity.homeIntent = intentHome;
    }
}
