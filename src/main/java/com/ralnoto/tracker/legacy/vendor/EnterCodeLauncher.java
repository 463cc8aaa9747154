/*
 * Opens the registration enter-code screen by passing the given context straight to
 * RegistrationEnterCodeActivity.start.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

import com.ralnoto.tracker.legacy.features.entercode.RegistrationEnterCodeActivity;

public class EnterCodeLauncher {
    public void openEnterCode(Context context) {
        RegistrationEnterCodeActivity.start(context);
    }
}
