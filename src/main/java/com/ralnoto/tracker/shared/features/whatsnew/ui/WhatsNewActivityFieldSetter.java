/*
 * Injects a WhatsNewActivity's analytics, theme and preferences dependencies by assigning its
 * fields directly. Each setter stores its argument unchecked, overwrites any earlier value and is
 * independent of the others. Parameter names do not describe the role of each argument.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui;

import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class WhatsNewActivityFieldSetter {

    public static void setAnalyticsField(WhatsNewActivity utilsField, AnalyticsTracker analyticsField) {
        utilsField.analyticsTracker = analyticsField;
    }

    public static void setPresenterField(WhatsNewActivity presenterField, ThemeManager whatsnewUtilsField) {
        presenterField.brandManager = whatsnewUtilsField;
    }

    public static void setUtilsField(WhatsNewActivity utilsField, AppPreferences whatsnewUtilsField) {
        utilsField.preferencesManager = whatsnewUtilsField;
    }

}
