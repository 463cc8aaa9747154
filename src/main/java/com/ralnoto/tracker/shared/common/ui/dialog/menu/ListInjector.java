package com.ralnoto.tracker.shared.common.ui.dialog.menu;

import app.theme.ThemeManager;

public final class ListInjector {
    /**
     * Stores the ThemeManager in the themeManager field, and nothing is checked first.
     */
    public static void setListener(BottomMenuDialogFragment instance, ThemeManager proxy) {
        instance.themeManager = proxy;
    }
}
