// Stand-in for the Samsung Health SDK (not served): why a connection to the health store failed.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {
    public static final int PLATFORM_NOT_INSTALLED = 2;

    private final int errorCode;
    private final boolean resolution;

    public HealthConnectionErrorResult(int errorCode, boolean resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() { return errorCode; }

    public boolean hasResolution() { return resolution; }

    /** No health platform on this device to send the user to: nothing to start. */
    public void resolve(Activity activity) {
    }
}
