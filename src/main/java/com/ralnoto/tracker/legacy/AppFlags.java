/*
 * Two static switches, for dialog headers and web feedback, each read from a StringIds flag
 * through Settings2.isFlagOn.
 */
package com.ralnoto.tracker.legacy;

/**
 * Build-time switches for dialogs and feedback.
 */
public final class AppFlags {

    private AppFlags() {
    }

    public static boolean isDialogHeaderEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppFlags_isDialogHeaderEnabled);
    }

    public static boolean isWebFeedbackEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppFlags_isWebFeedbackEnabled);
    }
}
