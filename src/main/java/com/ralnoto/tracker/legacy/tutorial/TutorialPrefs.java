/*
 * Static access to the tutorial flags in the app's default shared preferences: a shown flag per
 * key, an introduction-shown flag, and a global enabled switch read from a string resource.
 * setAllTutorials commits its batch synchronously, while the single-key setters use apply, which
 * writes in the background.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;

public class TutorialPrefs {
    static final String ME = "TUTORIAL_KEY_ME";
    static final String COACH = "TUTORIAL_KEY_COACH";
    static final String TRACK = "TUTORIAL_KEY_TRACK";
    static final String SOCIAL = "TUTORIAL_KEY_SOCIAL";
    static final String POINTS = "TUTORIAL_KEY_POINTS";

    /**
     * Loaded on first use of the class, so the application instance must exist by then.
     */
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TrackerApplication.getInstance());
    private static final String KEY_INTRODUCTION_SHOWN = "tutorials_introduction_shown";

    public static boolean isShown(final String key) {
        // ME is reported as not shown whatever value is stored for it.
        if (key.equals(ME)) {
            return false;
        }

        return prefs.getBoolean(key, false);
    }

    public static boolean isIntroductionShown() {
        return prefs.getBoolean(KEY_INTRODUCTION_SHOWN, false);
    }

    public static boolean isTutorialsEnabled() {
        // Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
        // resource value means disabled.
        return Boolean.parseBoolean(TrackerApplication.getInstance().getString(StringIds.tutorialsEnabled));
    }

    public static void setAllTutorials(boolean value) {
        // ME is written as false whatever the value; the other four keys all get the value.
        prefs.edit()
             .putBoolean(ME, false)
             .putBoolean(COACH, value)
             .putBoolean(TRACK, value)
             .putBoolean(SOCIAL, value)
             .putBoolean(POINTS, value)
             .commit();
    }

    public static void setShown(final String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setIntroductionShown(boolean shown) {
        prefs.edit().putBoolean(KEY_INTRODUCTION_SHOWN, shown).apply();
    }

}
