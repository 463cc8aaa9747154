/*
 * Static setter that writes the package-private achievementConnection field of
 * HuaweiHealthConnectFragment.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import com.ralnoto.tracker.legacy.connection.ConnectionClient;

public final class HuaweiHealthConnectFragmentInjector {
    public static void setAchievementConnection(HuaweiHealthConnectFragment fragment, ConnectionClient achievementConnection) {
        fragment.achievementConnection = achievementConnection;
    }
}
