package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * What the user chose for the workout being saved (feeling, comment, whether and where to share),
 * kept across the tracking screens until the workout is stored, then cleared. The last platform
 * shared to stays as the next default.
 */
public class SaveWorkoutPrefs {

    private static final String PREFS_NAME = "save_workout_prefs";
    private static final String KEY_SHARE_MODE = "share_mode";
    private static final String KEY_SHARE_PLATFORM = "share_platform";
    private static final String KEY_SHARE_ENABLED = "share_enabled";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_FEELING = "feeling";
    private static final String KEY_PENDING = "pending";

    private final SharedPreferences prefs;

    public SaveWorkoutPrefs(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public String getShareMode() {
        return prefs.getString(KEY_SHARE_MODE, "");
    }

    public void setShareMode(String shareMode) {
        prefs.edit().putString(KEY_SHARE_MODE, shareMode).apply();
    }

    /**
     * The platform shared to last time.
     */
    @NonNull
    public String getDefaultShareMode() {
        return prefs.getString(KEY_SHARE_PLATFORM, "");
    }

    public void setSharePlatform(String platformName) {
        prefs.edit().putString(KEY_SHARE_PLATFORM, platformName).apply();
    }

    public boolean isShareEnabled() {
        return prefs.getBoolean(KEY_SHARE_ENABLED, false);
    }

    public void setShareEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SHARE_ENABLED, enabled).apply();
    }

    @NonNull
    public String getComment() {
        return prefs.getString(KEY_COMMENT, "");
    }

    public void setComment(String comment) {
        prefs.edit().putString(KEY_COMMENT, comment).apply();
    }

    @NonNull
    public String getFeeling() {
        return prefs.getString(KEY_FEELING, "");
    }

    public void setFeeling(String feeling) {
        prefs.edit().putString(KEY_FEELING, feeling).apply();
    }

    /**
     * The text to share once the workout is stored: the comment, when sharing is on.
     */
    @NonNull
    public String getSharingText() {
        return isShareEnabled() ? getComment() : "";
    }

    /**
     * Marks the choices as belonging to a workout that is being recorded.
     */
    public void save() {
        prefs.edit().putBoolean(KEY_PENDING, true).commit();
    }

    public boolean isPending() {
        return prefs.getBoolean(KEY_PENDING, false);
    }

    /**
     * Forgets the choices of this workout; the last platform stays.
     */
    public void clear() {
        prefs.edit()
                .remove(KEY_SHARE_MODE)
                .remove(KEY_SHARE_ENABLED)
                .remove(KEY_COMMENT)
                .remove(KEY_FEELING)
                .remove(KEY_PENDING)
                .apply();
    }
}
