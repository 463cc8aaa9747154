// Stand-in for the Samsung Health SDK (device health store, not served): the health app on this phone; connecting succeeds at once.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        connected = true;
        if (listener != null) {
            listener.onConnected();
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
