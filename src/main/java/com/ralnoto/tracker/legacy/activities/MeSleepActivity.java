/*
 * Hosts the sleep summary fragment under the toolbar.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.features.sleeps.chart.SleepsSummaryFragment;

/**
 * The user's sleep: the sleep chart and summary pages.
 */
public class MeSleepActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation, replacing again would discard the restored
        // fragment.
        if (savedInstanceState == null) {
            replaceFragment(new SleepsSummaryFragment());
        }
    }
}
