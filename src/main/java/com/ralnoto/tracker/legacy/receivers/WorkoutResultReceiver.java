/*
 * Receives workout sync results for one activity through LocalBroadcastManager. It finds the local
 * workout named in the intent and dismisses the progress dialog. On failure it shows a generic
 * error whose retry resyncs through this same receiver, and it reports the outcome to the
 * callback. Once a matching workout is found, it unregisters itself whether or not a status was
 * sent.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.Model;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

public class WorkoutResultReceiver extends BroadcastReceiver {

    private final Activity activity;
    private final ResultCallback listener;

    public WorkoutResultReceiver(@NonNull Activity activity, @NonNull ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void retryRequest(String localId, View v) {
        // Passes this receiver so the resync's result comes back here and goes to the same
        // listener.
        WorkoutUtils.resyncWorkout(activity, null, this, localId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives the id "-1". If no workout is found, the broadcast is ignored and
        // the receiver stays registered.
        Model localModel = WorkoutUtils.findById(String.valueOf(intent.getLongExtra("LOCAL_WORKOUT_ID", -1)));
        if (localModel != null) {
            DialogHelper.getInstance().dismissProgress();
            String id = localModel.getId().toString();
            if (intent.hasExtra("WORKOUT_REQUEST_STATUS")) {
                boolean isSynced = intent.getBooleanExtra("WORKOUT_REQUEST_STATUS", false);
                if (!isSynced) {
                    // When no throwable was sent, a generic failure message from the string
                    // resources is used instead.
                    Throwable error = (Throwable) intent.getSerializableExtra("WORKOUT_REQUEST_STATUS_THROWABLE");
                    if (error == null) {
                        error = new Exception(activity.getString(StringIds.workout_sync_failed));
                    }
                    ApiErrorUtils.handleGenericError(error, activity.findViewById(android.R.id.content), v -> retryRequest(id, v));
                }
                // The callback runs for both success and failure, but only when the status extra
                // is present.
                listener.onResult(isSynced);
            }
            // Unregisters from the application-wide LocalBroadcastManager, so the receiver must
            // have been registered there.
            LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).unregisterReceiver(this);
        }

    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
