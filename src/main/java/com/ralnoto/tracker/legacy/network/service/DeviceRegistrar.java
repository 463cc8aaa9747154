/*
 * Registers this device with the backend for push notifications, and undoes the login state on
 * unregister. registerDevice encodes the device id, sends it with the device type on ApiManager's
 * scheduler, and on the main thread stores the id the server returns and then subscribes to
 * notification topics. Registration errors are only logged. unregisterDevice runs locally: it logs
 * out, resets the API services, clears user data and unsubscribes from topics.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.util.Base64;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.nio.charset.Charset;

public class DeviceRegistrar {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly constructed
     * object to another thread.
     */
    private static volatile DeviceRegistrar instance;

    public static DeviceRegistrar getInstance() {
        if (instance == null) {
            synchronized (DeviceRegistrar.class) {
                if (instance == null) {
                    instance = new DeviceRegistrar();
                }
            }
        }
        return instance;
    }

    private void clearSession() {
        // Drops the account token first, then resets the services ApiManager holds.
        AccountTokenManager.instance.logout();
        ApiManager.getInstance().resetServices();
    }

    public void registerDevice(Device.Type type, String deviceId) {

        // Takes the UTF-8 bytes of the id and Base64-encodes them with NO_WRAP so the token is one
        // line with no newline; for example "abc" becomes "YWJj".
        String token = Base64.encodeToString(deviceId.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);

        // The request runs on ApiManager's scheduler, and the callbacks run on the Android main
        // thread, where the settings writes and topic subscription below happen.
        ApiService.getInstance().registerDevice(type, token)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Device>() {

                    @Override
                    public void onNext(Device device) {

                        ErrorReporter.logInfo("Device successfully registered");

                        // Stores the id from the server's Device, not the local deviceId passed
                        // in; topics are subscribed only after both settings writes.
                        TrackerApplication.getInstance().getSettings().setGcmDeviceId(device.getId());
                        TrackerApplication.getInstance().getSettings().markDeviceTypeUpdated();

                        NotificationHelper.subscribeTopics(TrackerApplication.getInstance());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged only: settings keep their old values and there is no
                        // retry.
                        ErrorReporter.logThrowable("Device registration error", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void unregisterDevice() {

        clearSession();
        AuthHelper.clearUserData();
        NotificationHelper.unsubscribeTopics(TrackerApplication.getInstance());
    }
}
