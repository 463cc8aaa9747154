/*
 * Answers yes/no questions about which screens and branding options are on, and keeps no state of
 * its own. Every flag getter passes the StringIds flag id that matches its own name to
 * Settings2.isFlagOn and returns that answer unchanged, so nothing is cached here and each call
 * asks Settings2 again. The last two getters are the exception: they call their own methods on
 * Settings2 instead of passing a flag id. Adding a switch means adding a flag id to StringIds and
 * a getter that forwards it the same way.
 */
package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for screens and branding, read from flag strings in the resources.
 */
public final class Settings {

    /**
     * Only static getters live here, so the private constructor keeps anyone from making an
     * instance.
     */
    private Settings() {
    }

    /**
     * The flag id must be the StringIds entry for this getter; passing a neighbouring id would
     * quietly return the other switch.
     */
    public static boolean isAlternativeDrawer() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isAlternativeDrawer);
    }

    public static boolean isAutoScrollDisabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isAutoScrollDisabled);
    }

    public static boolean isDetailedSupportEmail() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isDetailedSupportEmail);
    }

    public static boolean isEnterCodeEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isEnterCodeEnabled);
    }

    public static boolean isFullscreenLayoutEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isFullscreenLayoutEnabled);
    }

    public static boolean isImageDisplayEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isImageDisplayEnabled);
    }

    public static boolean isLoginHidden() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isLoginHidden);
    }

    public static boolean isNicknameLogin() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isNicknameLogin);
    }

    public static boolean isPhotoTeamChallengeEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isPhotoTeamChallengeEnabled);
    }

    public static boolean isRegistrationCodeSupported() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isRegistrationCodeSupported);
    }

    public static boolean isSupportLinkEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isSupportLinkEnabled);
    }

    public static boolean isTenantInfoInSupportEmail() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isTenantInfoInSupportEmail);
    }

    public static boolean isTenantSupportAddress() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isTenantSupportAddress);
    }

    public static boolean isTintedBackgroundEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isTintedBackgroundEnabled);
    }

    public static boolean isUnifiedGoalsViewEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isUnifiedGoalsViewEnabled);
    }

    public static boolean isVendorLinkEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isVendorLinkEnabled);
    }

    public static boolean isWorkoutChartEnabled() {
        return Settings2.isFlagOn(StringIds.flag_Settings_isWorkoutChartEnabled);
    }

    public static boolean useFirstDrawerItem() {
        return Settings2.isFlagOn(StringIds.flag_Settings_useFirstDrawerItem);
    }

    public static boolean useNormalTitleFont() {
        return Settings2.isFlagOn(StringIds.flag_Settings_useNormalTitleFont);
    }

    public static boolean useThemedDashboardColors() {
        return Settings2.isFlagOn(StringIds.flag_Settings_useThemedDashboardColors);
    }

    /**
     * Branding and the challenge disclaimer have no flag id here; their rule lies wholly in
     * Settings2, so changing them means changing Settings2, not StringIds.
     */
    public static boolean isBrandingEnabled() {
        return Settings2.isBrandingEnabled();
    }

    public static boolean isChallengeDisclaimerEnabled() {
        return Settings2.isChallengeDisclaimerEnabled();
    }
}
