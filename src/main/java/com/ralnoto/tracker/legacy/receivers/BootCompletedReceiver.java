/*
 * Handles its broadcast in two steps: if a workout is marked active, it stops the track service
 * unless tracking is running, and then it starts the step tracker service with startOnBoot.
 * enableComponent turns this receiver on at runtime.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class BootCompletedReceiver extends BroadcastReceiver {

    public static void enableComponent(Context context) {
        try {
            ComponentName receiver = new ComponentName(context, BootCompletedReceiver.class);
            PackageManager pm = context.getPackageManager();

            // DONT_KILL_APP keeps the running process alive while the component state changes. Any
            // failure is logged and not rethrown.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TrackService.hasActiveWorkout()) {
            TrackService.stopIfNotTracking();
        }

        StepTrackerService.startOnBoot(context);
    }

}
