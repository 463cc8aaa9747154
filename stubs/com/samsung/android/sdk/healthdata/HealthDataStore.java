// Stand-in for the Samsung Health SDK (device health store, not served): no health platform on this machine, so connecting reports "not installed".
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        connected = false;
        if (listener != null) {
            listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, false));
        }
    }

    public void disconnectService() {
        boolean was = connected;
        connected = false;
        if (was && listener != null) {
            listener.onDisconnected();
        }
    }

    boolean isConnected() { return connected; }
}
