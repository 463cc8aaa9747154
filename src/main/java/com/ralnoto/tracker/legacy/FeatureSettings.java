package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for the manual workout entry form.
 */
public final class FeatureSettings {

    private FeatureSettings() {
    }

    public static boolean isExtraActionsEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureSettings_isExtraActionsEnabled);
    }

    public static boolean isOptionalSectionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureSettings_isOptionalSectionEnabled);
    }
}
