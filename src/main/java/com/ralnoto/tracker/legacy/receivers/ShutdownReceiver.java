/*
 * Handles its broadcast by logging a notice and then starting the step tracker service with
 * StepTrackerService.start.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ErrorReporter.logNotice("ShutdownReceiver");
        StepTrackerService.start(context);
    }

}
