/*
 * launch ignores its arguments and getActivityClass returns null, so no screen is reachable
 * through this navigator.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

public class RegistrationNavigator {
    public static void launch(Context context, int wizardStep) {
        //no-op
    }

    public static Class getActivityClass() {
        return null;
    }
}
