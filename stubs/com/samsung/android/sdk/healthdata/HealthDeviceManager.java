// Stand-in for the Samsung Health SDK (not served): gives this phone as the source device of written records.
package com.samsung.android.sdk.healthdata;

import java.util.UUID;

public class HealthDeviceManager {
    private static final String LOCAL_UUID = UUID.randomUUID().toString();

    public HealthDeviceManager(HealthDataStore store) {
    }

    public HealthDevice getLocalDevice() { return new HealthDevice(LOCAL_UUID); }
}
