/*
 * A flow helper that supplies nothing. getIntent always returns null and prepare does nothing, so
 * callers have no intent to launch. create returns a new instance on each call.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VendorFlowHelper {
    public static VendorFlowHelper create() {
        return new VendorFlowHelper();
    }

    @Nullable
    public Intent getIntent(@NonNull Context context) {
        return null;
    }

    public void prepare(@NonNull Context context) {
        // no-op
    }
}
