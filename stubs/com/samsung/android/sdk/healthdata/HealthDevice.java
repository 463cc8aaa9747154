// Stand-in for the Samsung Health SDK (not served): a device that health data comes from.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String uuid;

    HealthDevice(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() { return uuid; }
}
