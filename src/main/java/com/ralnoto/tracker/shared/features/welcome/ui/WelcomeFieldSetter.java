/*
 * Injects the ThemeManager into a WolWelcomeActivity by assigning its brandManager field directly.
 */
package com.ralnoto.tracker.shared.features.welcome.ui;

import app.theme.ThemeManager;

public final class WelcomeFieldSetter {

    public static void setPresenterField(WolWelcomeActivity presenterField, ThemeManager presenterField2) {
        presenterField.brandManager = presenterField2;
    }

}
