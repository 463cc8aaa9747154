/*
 * Static switches for the welcome and start screens, read anew on each call. The first seven read
 * a StringIds flag through Settings2.isFlagOn, and the rest call named methods on Settings or
 * Settings2.
 */
package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for the welcome and start screens.
 */
public final class AppFeatures {

    /**
     * Private constructor: the class only holds static switches.
     */
    private AppFeatures() {
    }

    public static boolean isBackgroundCropped() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isBackgroundCropped);
    }

    public static boolean isDarkStatusBar() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isDarkStatusBar);
    }

    public static boolean isSkipHidden() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isSkipHidden);
    }

    public static boolean isWelcomeFooterCollapsed() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isWelcomeFooterCollapsed);
    }

    public static boolean isWelcomeFooterForced() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isWelcomeFooterForced);
    }

    public static boolean isWelcomeFooterHidden() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_isWelcomeFooterHidden);
    }

    public static boolean showWelcomeIndicators() {
        return Settings2.isFlagOn(StringIds.flag_AppFeatures_showWelcomeIndicators);
    }

    /**
     * isAutoScrollDisabled and the methods after it read Settings rather than Settings2, apart
     * from isDateOfBirthEditable.
     */
    public static boolean isAutoScrollDisabled() {
        return Settings.isAutoScrollDisabled();
    }

    public static boolean isDateOfBirthEditable() {
        return Settings2.isBirthDateEditable();
    }

    public static boolean isEnterCodeEnabled() {
        return Settings.isEnterCodeEnabled();
    }

    public static boolean isLayoutFullscreen() {
        return Settings.isFullscreenLayoutEnabled();
    }

    public static boolean isRegistrationCodeEnabled() {
        return Settings.isRegistrationCodeSupported();
    }
}
