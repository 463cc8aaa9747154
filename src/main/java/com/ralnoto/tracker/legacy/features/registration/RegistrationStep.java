/*
 * Callback a registration page uses to report that its step is finished.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface RegistrationStep {
    void onStepComplete();
}
