/*
 * Static helper that assigns a SyncTokenManager to the package-private authService field of a
 * PrivacySettingsFragment.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import com.ralnoto.tracker.legacy.auth.SyncTokenManager;

public final class AuthServiceSetter {
    public static void setAuthService(PrivacySettingsFragment instance, SyncTokenManager manager) {
        instance.authService = manager;
    }
}
