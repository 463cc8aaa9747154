/*
 * Implements PushHandler with Firebase Cloud Messaging by subscribing to and unsubscribing from
 * the default topics and registering the device with its FCM token. initPushToken registers the
 * current token, while updatePushToken deletes it, clears the stored token and registers the
 * replacement. Each call returns at once, and results arrive in Task listeners, which only log
 * failures.
 */
package com.ralnoto.tracker.legacy.notifications.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper;
import com.ralnoto.tracker.legacy.notifications.core.PushHandler;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class FcmPushHandler implements PushHandler {
    private static final String TAG = "h";

    @Override
    public void subscribeTopics(@NonNull Context context) {
        // One subscription request is started per topic; it is not awaited and its result is
        // ignored.
        for (String topic : NotificationHelper.DEFAULT_TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    @Override
    public void initPushToken(@NonNull Context context) {
        try {
            // Exceptions thrown synchronously here are caught below, while asynchronous failures
            // reach the failure listener.
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(
                            s -> {
                                ErrorReporter.logWarning(TAG, "Init Push Notifications. Token: " + s);
                                DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, s);
                            }
                    )
                    .addOnFailureListener(e -> ErrorReporter.logWarning(TAG, "Init Push Notifications token failed with message: " + e.getMessage()));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void updatePushToken(@NonNull Context context) {
        try {
            Task<Void> deleteTask = FirebaseMessaging.getInstance().deleteToken();

            // The stored token is cleared right after deletion starts, before the delete finishes.
            TrackerApplication.getInstance().getSettings().setPushToken("");

            // continueWithTask runs once the delete completes, whether it succeeded or failed, so
            // a new token is requested either way.
            deleteTask
                    .continueWithTask(t -> FirebaseMessaging.getInstance().getToken())
                    .addOnSuccessListener(
                            s -> {
                                ErrorReporter.logWarning(TAG, "Update Push Token. Token: " + s);
                                DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, s);
                            }
                    )
                    .addOnFailureListener(e -> ErrorReporter.logWarning(TAG, "Init Push Notifications token failed with message: " + e.getMessage()));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void unsubscribeTopics(@NonNull Context context) {
        for (String topic : NotificationHelper.DEFAULT_TOPICS) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }
}
