/*
 * Static helper that assigns the package-private Intent field of a ServiceIntentHolder.
 */
package com.ralnoto.tracker.legacy;

import android.content.Intent;

public final class ServiceIntentInjector {
    public static void injectIntent(ServiceIntentHolder sis, Intent serviceIntent) {
        sis.serviceIntent = serviceIntent;
    }
}
