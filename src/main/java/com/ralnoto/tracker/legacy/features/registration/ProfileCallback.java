/*
 * Callback pair that reports a saved profile by name and id, and each completed registration step
 * by name.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.annotation.NonNull;

public interface ProfileCallback {
    void onProfileSaved(@NonNull String profileName, @NonNull String profileId);
    void onStepCompleted(@NonNull String stepName, @NonNull RegistrationStep registrationStep);
}
