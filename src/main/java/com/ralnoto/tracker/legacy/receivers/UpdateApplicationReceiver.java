/*
 * On each broadcast it clears the catalog. It also cancels every scheduled task when the terms
 * have not been accepted, and logs the current app version name.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;

public class UpdateApplicationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LegacyDbUtils.clearCatalog();

        final boolean isTermsAccepted = TrackerApplication.getInstance().getSettings().isTermsAccepted();
        // Scheduled tasks are kept when the terms have been accepted.
        if (!isTermsAccepted) {
            ErrorReporter.logTrace("Stridewell application updated, cancel all");
            TaskManager.cancelAll(context);
        }

        ErrorReporter.logTrace("Stridewell application updated to version " + DataSources.getAppVersionName());
    }

}
