package com.ralnoto.tracker.legacy;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

/**
 * This class serves as an extension for those Android services
 * which need to work in foreground mode.
 * 1. onStartCommand: if SERVICE_REQUIRES_FOREGROUND_MODE_FLAG is set, it means
 * that service has been requested to start in foreground mode
 */
public abstract class ForegroundService extends Service {

    /**
     * @return notification to be displayed while service in foreground state
     */
    protected abstract Notification createNotification();

    protected abstract int getNotificationId();

    /**
     * On O and later, calling startForeground before stopping meets the startForegroundService
     * contract even when the service stops at once.
     */
    protected void stopForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(getNotificationId(), createNotification());
        }
        stopForeground(true);
        stopSelf();
    }

    @CallSuper
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, or a missing extra leaves the service in the
        // background.
        if (intent != null && intent.getBooleanExtra("SERVICE_REQUIRES_FOREGROUND_MODE_FLAG", false)) {
            startForeground(getNotificationId(), createNotification());
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
