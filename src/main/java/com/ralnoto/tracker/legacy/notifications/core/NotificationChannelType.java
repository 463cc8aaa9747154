/*
 * Defines the notification channels the app posts to and builds notification builders bound to
 * them. On Android O and above with a channel type given, createNotificationBuilder first has that
 * type register its channel and then builds against the channel's id. Otherwise it builds a
 * builder with no channel. Each subclass pairs a fixed id with a createChannel that registers its
 * channel once through the system NotificationManager.
 */
package com.ralnoto.tracker.legacy.notifications.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.ralnoto.tracker.legacy.StringIds;

public abstract class NotificationChannelType {

    abstract public String getChannelId();

    @RequiresApi(api = Build.VERSION_CODES.O)
    abstract public void createChannel(@NonNull Context context);

    /**
     * Never returns null, even when channelType is null.
     */
    @NonNull
    public static NotificationCompat.Builder createNotificationBuilder(@NonNull Context context, @Nullable NotificationChannelType channelType) {
        NotificationCompat.Builder builder;
        // The channel must exist before anything is posted to it, so it is requested here on every
        // call. Both subclasses skip the work when the channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelType != null) {
            channelType.createChannel(context);
            builder = new NotificationCompat.Builder(context, channelType.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public static class GeneralChannel extends NotificationChannelType {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void createChannel(@NonNull Context context) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates the channel only when the system has none with this id. A null manager means
            // nothing is created.
            if (notificationManager != null && notificationManager.getNotificationChannel(getChannelId()) == null) {
                NotificationChannel generalChannel = new NotificationChannel(getChannelId(), context.getString(StringIds.generalChannelName), NotificationManager.IMPORTANCE_DEFAULT);
                generalChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(generalChannel);
            }

        }

        @Override
        public String getChannelId() {
            // The system keys channels by this id, so changing it registers a new channel beside
            // the old one.
            return "general_chanel";
        }
    }

    public static class ForegroundChannel extends NotificationChannelType {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void createChannel(@NonNull Context context) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(getChannelId()) == null) {
                // Low importance, so the channel posts without sound, and it shows no badge.
                NotificationChannel foregroundChannel = new NotificationChannel(getChannelId(), context.getString(StringIds.foregroundChannelName), NotificationManager.IMPORTANCE_LOW);
                foregroundChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(foregroundChannel);
            }
        }

        @Override
        public String getChannelId() {
            return "foreground_tracking_service_chanel";
        }
    }
}
