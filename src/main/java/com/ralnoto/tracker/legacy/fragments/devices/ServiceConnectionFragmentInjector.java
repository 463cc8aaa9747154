/*
 * Static setter that writes the package-private connectionManager field of
 * ServiceConnectionFragment.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import com.ralnoto.tracker.legacy.signin.SignInClient;

public final class ServiceConnectionFragmentInjector {
    public static void setConnectionManager(ServiceConnectionFragment fragment, SignInClient connectionManager) {
        fragment.connectionManager = connectionManager;
    }
}
