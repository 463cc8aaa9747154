/*
 * Static helper that assigns an Intent to an AccountSettingsFragment's trackingIntent field.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.content.Intent;

public final class IntentSetter {
    public static void setTrackingIntent(
            AccountSettingsFragment instance, Intent value) {
        instance.trackingIntent = value;
    }
}
