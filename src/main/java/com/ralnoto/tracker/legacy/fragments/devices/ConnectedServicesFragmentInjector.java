/*
 * Static setters that write the two package-private connection fields of
 * ConnectedServicesFragment. They can reach those fields only because they sit in the same
 * package.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import com.ralnoto.tracker.legacy.connection.ConnectionClient;
import com.ralnoto.tracker.legacy.signin.SignInClient;

public final class ConnectedServicesFragmentInjector {
    public static void setHuaweiConnection(ConnectedServicesFragment fragment, ConnectionClient huaweiConnection) {
        fragment.huaweiConnection = huaweiConnection;
    }

    public static void setServiceConnection(ConnectedServicesFragment fragment, SignInClient serviceConnection) {
        fragment.serviceConnection = serviceConnection;
    }
}
