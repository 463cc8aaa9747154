package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for rewards sections.
 */
public final class FeatureConfig {

    private FeatureConfig() {
    }

    public static boolean isGoalsDisabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureConfig_isGoalsDisabled);
    }

    public static boolean isPurposeAndCommunityEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureConfig_isPurposeAndCommunityEnabled);
    }
}
