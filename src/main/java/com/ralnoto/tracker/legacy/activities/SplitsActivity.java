/*
 * Displays a list of splits in SplitsFragment on a themed toolbar screen. start puts the list on
 * the intent, and onCreate reads it back under the same key to build the fragment.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.SplitsFragment;
import com.ralnoto.tracker.legacy.model.beans.Split;

import java.util.ArrayList;

/**
 * An activity for displaying splits
 *
 */
public class SplitsActivity extends ToolbarActivity {

    /**
     * Start activity
     *
     * @param activity the current activity
     * @param splits   the splits
     */
    public static void start(Activity activity, ArrayList<Split> splits) {
        Intent intent = new Intent(activity, SplitsActivity.class);

        // This key must match the one read back in onCreate.
        intent.putExtra("splits_bundle_key", splits);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result of getInstance is unused; the theme is applied after super.onCreate.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            replaceFragment(SplitsFragment.newInstance(getIntent().<Split>getParcelableArrayListExtra("splits_bundle_key")));
        }

        /**---------------------------------------------------
         * SECTION: ANALYTICS
         ---------------------------------------------------*/
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SPLITS_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));

    }
}
