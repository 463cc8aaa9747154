/*
 * Starts the connected services screen, putting the onboarding flag and an optional tracking state
 * into its intent, and shows the connected services fragment on first creation.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.devices.ConnectedServicesFragment;

import org.parceler.Parcels;

/**
 * The connected services and devices. The flag tells whether the screen was opened from the
 * onboarding; the tracking state says where it was opened from.
 */
public class SettingsConnectionsActivity extends ToolbarActivity {

    /**
     * Keys of the intent extras that start sets.
     */
    public static final String EXTRA_FROM_ONBOARDING = "extra_from_onboarding";
    public static final String EXTRA_TRACKING_STATE = "extra_tracking_state";

    public static void start(Context context, boolean fromOnboarding, @Nullable TrackingState trackingState) {
        Intent intent = new Intent(context, SettingsConnectionsActivity.class);
        intent.putExtra(EXTRA_FROM_ONBOARDING, fromOnboarding);
        // Without a tracking state the extra is left out entirely, so whatever reads it must
        // handle its absence.
        if (trackingState != null) {
            intent.putExtra(EXTRA_TRACKING_STATE, Parcels.wrap(trackingState));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            replaceFragment(new ConnectedServicesFragment());
        }
    }
}
