package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for registration, profile and feature sections, read from flag strings in the resources.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isAlternateNameLimitEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isAlternateNameLimitEnabled);
    }

    public static boolean isCoachEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isCoachEnabled);
    }

    public static boolean isConsentSectionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isConsentSectionEnabled);
    }

    public static boolean isCountyDisabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isCountyDisabled);
    }

    public static boolean isDoubleAgreementLayout() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isDoubleAgreementLayout);
    }

    public static boolean isDualConsentLayout() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isDualConsentLayout);
    }

    public static boolean isExtraSectionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isExtraSectionEnabled);
    }

    public static boolean isMultiConsentLayout() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isMultiConsentLayout);
    }

    public static boolean isNameEditable() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isNameEditable);
    }

    public static boolean isNicknameFieldDisabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isNicknameFieldDisabled);
    }

    public static boolean isNicknameOnlyRegistration() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isNicknameOnlyRegistration);
    }

    public static boolean isProfilingDebugEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isProfilingDebugEnabled);
    }

    public static boolean isProgramInfoEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isProgramInfoEnabled);
    }

    public static boolean isRewardsStartScreen() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isRewardsStartScreen);
    }

    public static boolean isServiceLogoEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isServiceLogoEnabled);
    }

    public static boolean isSocialLoginEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isSocialLoginEnabled);
    }

    public static boolean isWeightTrackingEnabled() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_isWeightTrackingEnabled);
    }

    public static boolean useAlternativeNameLength() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_useAlternativeNameLength);
    }

    public static boolean useNicknameSearch() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_useNicknameSearch);
    }

    public static boolean useOrderBefore() {
        return Settings2.isFlagOn(StringIds.flag_FeatureFlags_useOrderBefore);
    }

    public static boolean isGroupSharingEnabled() {
        return Settings2.isGroupSharingEnabled();
    }

    public static boolean isNewsletterEnabled() {
        return Settings2.isNewsletterEnabled();
    }

    public static boolean isStepsManualEntryEnabled() {
        return Settings2.isStepsEntryEnabled();
    }

    public static boolean isTermsOfUseOptional() {
        return Settings2.isTermsOfUseOptional();
    }

    public static boolean isWellbeingEnabled() {
        return Settings2.isWellbeingEnabled();
    }

    public static boolean shouldShowPrivacyNotice() {
        return Settings2.isPrivacyNoticeEnabled();
    }
}
