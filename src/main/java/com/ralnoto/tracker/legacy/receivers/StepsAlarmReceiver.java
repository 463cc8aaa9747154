/*
 * Passes each alarm broadcast on to StepTrackerService as a wakeful start. It copies the action
 * and extras and adds WAKEFUL_FLAG so the service can tell the intent came this way.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class StepsAlarmReceiver extends WakefulBroadcastReceiver {

    public static String WAKEFUL_FLAG = "IS_WAKEFUL_INTENT_FLAG";

    @Override
    public void onReceive(Context context, Intent intent) {
        ErrorReporter.logNotice("StepsAlarmReceiver-");
        Intent intentWithWakefulFlag = new Intent(context, StepTrackerService.class);
        intentWithWakefulFlag.setAction(intent.getAction());
        intentWithWakefulFlag.putExtras(intent);
        intentWithWakefulFlag.putExtra(WAKEFUL_FLAG, true);
        ErrorReporter.logNotice("startWakefulService-");
        // startWakefulService holds a wake lock until the service releases it by calling
        // completeWakefulIntent with this intent.
        startWakefulService(context, intentWithWakefulFlag);
    }

}
