/*
 * Handles Firebase Cloud Messaging callbacks. For a message, it reads title, body, objectId and
 * badge count from the data payload and passes them to NotificationHelper.handlePushMessage, but
 * only for a logged-in user while the app is not in the foreground. For a new token, it clears the
 * stored token, refreshes the login and then registers the device with that token.
 */
package com.ralnoto.tracker.legacy.notifications.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = FcmMessagingService.class.getSimpleName();

    private Disposable tokenSubscription;

    // Called by the messaging library when a message arrives
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages that arrive while logged out are dropped without logging.
        if (AuthHelper.isLoggedIn()) {
            final String from = remoteMessage.getFrom();
            Map<String, String> data = remoteMessage.getData();

            if (data == null) {
                ErrorReporter.logError(TAG, "No notification data to display, aborting");
                return;
            }

            // Nothing is posted while Foreground reports the app in the foreground.
            if(Foreground.isInForeground()){
                ErrorReporter.logTagged(TAG, "Application is currently in foreground: notification is skipped.");
                return;
            }

            ErrorReporter.logTagged(TAG, "data: " + data.toString());
            String body = data.get("body");
            String objectId = data.get("objectId");
            String title = data.get("title");
            String badgeCountStr = data.get("badgeCount");
            int badgeCount = 0;
            // isDigitsOnly rejects signs and decimal points, so "12" gives 12 while "-3" or "1.5"
            // leaves 0.
            if(!TextUtils.isEmpty(badgeCountStr) && TextUtils.isDigitsOnly(badgeCountStr)){
                badgeCount = Integer.valueOf(badgeCountStr);
            }
            // A missing or empty title falls back to the default string; body and objectId may
            // still be null.
            if (TextUtils.isEmpty(title)) {
                title = getString(StringIds.defaultTitle);
            }

            ErrorReporter.logTagged(TAG, "From: " + from);
            ErrorReporter.logTagged(TAG, "Message: " + body);
            ErrorReporter.logTagged(TAG, "Title: " + title);
            ErrorReporter.logTagged(TAG, "ObjectId: " + objectId);

            // Posting continues asynchronously after this callback returns.
            NotificationHelper.handlePushMessage(getApplicationContext(), objectId, title, body, badgeCount);
        }
    }

    // Called by the messaging library with a new token
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        ErrorReporter.logWarning(TAG, "New Token: + " + s);

        // The stored token is emptied before the new one is registered.
        TrackerApplication.getInstance().getSettings().setPushToken("");

        // doFinally registers the device with the new token whether the login refresh succeeds or
        // fails; a failure is only logged.
        tokenSubscription = ApiService.getInstance()
                .getAuthService()
                .refreshLogin()
                .doFinally(() -> DeviceRegistrar.getInstance().registerDevice(Device.Type.FCM, s))
                .subscribe(
                        loginResult -> {
                        }, error -> {
                            ErrorReporter.logThrowable(TAG, error);
                        }
                );
    }
}
