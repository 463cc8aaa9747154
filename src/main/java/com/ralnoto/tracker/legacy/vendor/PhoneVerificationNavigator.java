/*
 * Static entry points that forward to PhoneVerificationActivity. Both start methods pass the
 * integer wizard step straight through, and getActivityClass returns the raw activity class.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;
import android.os.Bundle;

import com.ralnoto.tracker.legacy.vendor.registration.PhoneVerificationActivity;

public class PhoneVerificationNavigator {
    public static void startPhoneVerification(Context context, int wizardStep) {
        PhoneVerificationActivity.start(context, wizardStep);
    }

    public static Class getActivityClass() {
        return PhoneVerificationActivity.class;
    }

    /**
     * extras may be null; in that case startWithExtras adds nothing beyond the wizard step.
     */
    public static void startPhoneVerificationWithExtras(Context context, int wizardStep, Bundle extras) {
        PhoneVerificationActivity.startWithExtras(context, wizardStep, extras);
    }
}
