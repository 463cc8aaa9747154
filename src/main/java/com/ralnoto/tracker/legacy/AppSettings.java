/*
 * Static switches plus an abstract set of tracker limits. The greeting pair reads the
 * application's settings object through TrackerApplication.getInstance on each call, and the two
 * always return opposite values. The flag switches read StringIds flags through
 * Settings2.isFlagOn, and the abstract getters are left to subclasses.
 */
package com.ralnoto.tracker.legacy;

import app.resources.TrackerApplication;

/**
 * Base of the tracker configuration (TrackerConfig holds the numbers); the static switches here
 * come from flag strings in the resources and from the greeting state the user reached.
 */
public abstract class AppSettings {

    /**
     * The greeting has been shown, or there is none pending.
     */
    public static boolean isGreetingShown() {
        // Negates isShowGreetingView, so it is true exactly when isNewUser is false.
        return !TrackerApplication.getInstance().getSettings().isShowGreetingView();
    }

    /**
     * A user who registered on this device and has not finished the greeting yet.
     */
    public static boolean isNewUser() {
        // The same settings value without negation: while it stays true the greeting view is still
        // pending.
        return TrackerApplication.getInstance().getSettings().isShowGreetingView();
    }

    public static boolean isAdditionalInfoEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isAdditionalInfoEnabled);
    }

    public static boolean isBlueBarsEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isBlueBarsEnabled);
    }

    public static boolean isContactEmailShown() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isContactEmailShown);
    }

    public static boolean isContactSectionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isContactSectionEnabled);
    }

    public static boolean isContactUrlEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isContactUrlEnabled);
    }

    public static boolean isDrawerPositionTop() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isDrawerPositionTop);
    }

    public static boolean isExtendedLegalInfoEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isExtendedLegalInfoEnabled);
    }

    public static boolean isLogoHeaderEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isLogoHeaderEnabled);
    }

    public static boolean isPageIndexEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isPageIndexEnabled);
    }

    public static boolean isSmokingProductEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_isSmokingProductEnabled);
    }

    public static boolean useIconCodes() {
        return Settings2.isFlagOn(StringIds.flag_AppSettings_useIconCodes);
    }

    /**
     * A build-time switch from Settings2, separate from the per-user greeting state that
     * isGreetingShown and isNewUser read.
     */
    public static boolean isGreetingEnabled() {
        return Settings2.isGreetingEnabled();
    }

    public static boolean isShowBeforeFilterEnabled() {
        return Settings2.isShowBeforeEnabled();
    }

    // The limits callers read through an AppSettings reference (VendorSingleton); TrackerConfig holds the values.
    public abstract int getGpsEnabledFlag();
    /**
     * Ten limits come in pairs of a value and a Scaled variant, from getStepLengthFactor down to
     * getMinDistanceMeters; a subclass must supply both of each pair.
     */
    public abstract int getMaxRouteLength();
    public abstract int getReminderMinutes();
    public abstract double getStepLengthFactor();
    public abstract double getStepLengthFactorScaled();
    public abstract double getMinSpeedKmh();
    public abstract double getMinSpeedKmhScaled();
    public abstract double getGpsAccuracyFactor();
    public abstract double getGpsAccuracyFactorScaled();
    public abstract double getMaxSpeedMs();
    public abstract double getMaxSpeedMsScaled();
    public abstract double getSmoothingFactor();
    public abstract double getSmoothingFactorScaled();
    public abstract double getAltitudeJumpMax();
    public abstract double getAltitudeJumpMaxScaled();
    public abstract double getHeadingWeight();
    public abstract double getHeadingWeightScaled();
    public abstract double getTurnAngleLimit();
    public abstract double getTurnAngleLimitScaled();
    public abstract double getAccelerationThreshold();
    public abstract double getAccelerationThresholdScaled();
    public abstract double getMinDistanceMeters();
    public abstract double getMinDistanceMetersScaled();
    /**
     * getGpsEnabledFlag, getMaxRouteLength, getReminderMinutes, getStationaryRadius and
     * getBearingTolerance have no Scaled counterpart.
     */
    public abstract double getStationaryRadius();
    public abstract double getBearingTolerance();
}
