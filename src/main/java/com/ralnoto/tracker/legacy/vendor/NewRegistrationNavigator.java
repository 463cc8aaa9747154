/*
 * Routes the new-registration flow to NewRegistrationActivity. getActivityClass names that
 * activity, startNewRegistration launches it with the given wizard-step string, and prepare does
 * nothing.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;

public class NewRegistrationNavigator {
    public Class<? extends BaseAuthActivity> getActivityClass() {
        return NewRegistrationActivity.class;
    }

    public void prepare(Context context) {
        // no-op
    }

    public void startNewRegistration(Context context, String wizardStep) {
        NewRegistrationActivity.launch(context, wizardStep);
    }
}
