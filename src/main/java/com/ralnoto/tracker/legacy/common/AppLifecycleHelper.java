/*
 * Broadcasts a badge count for the app's launcher icon, addressed by the package name and by the
 * class name of the launch activity. When the package has no launch activity it logs and sends
 * nothing.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

/**
 * Shows a number on the app's launcher icon, for launchers that take it by broadcast (before
 * notification channels carried badges).
 */
public final class AppLifecycleHelper {

    private AppLifecycleHelper() {
    }

    public static void setBadgeCount(@NonNull Context context, int badgeCount) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Either a missing launch intent or one without a component ends in the log-and-return
        // branch below.
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        if (launcher == null) {
            ErrorReporter.logDebug("No launcher activity to badge");
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -2 is sent as 0.
        intent.putExtra("badge_count", Math.max(0, badgeCount));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
