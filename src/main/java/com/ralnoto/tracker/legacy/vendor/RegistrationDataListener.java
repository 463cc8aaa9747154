/*
 * Accepts registration data together with a context and ignores both, so calling it has no effect.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

import com.ralnoto.tracker.legacy.holders.RegistrationData;

public class RegistrationDataListener {
    public void onRegistrationData(Context context, RegistrationData registrationData) {
        //no-op
    }
}
