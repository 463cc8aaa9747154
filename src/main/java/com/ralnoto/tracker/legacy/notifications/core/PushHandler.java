/*
 * Contract that each push backend implements, so NotificationHelper can register tokens and manage
 * topics without knowing which service is in use.
 */
package com.ralnoto.tracker.legacy.notifications.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface PushHandler {

    void subscribeTopics(@NonNull Context context);

    void initPushToken(@NonNull Context context);

    void updatePushToken(@NonNull Context context);

    void unsubscribeTopics(@NonNull Context context);
}
