/*
 * A TrackingRoot variant that names ExtendedRewardsActivity as its activity class. The constructor
 * is private, so instances come only from create, and each call to create returns a new object.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity;
import com.ralnoto.tracker.legacy.rewards.loader.TrackingRoot;

public class RewardsActivityProvider extends TrackingRoot {
    private RewardsActivityProvider() {
    }

    public static RewardsActivityProvider create() {
        return new RewardsActivityProvider();
    }

    @NonNull
    public Class<? extends Activity> getActivityClass() {
        return ExtendedRewardsActivity.class;
    }
}
