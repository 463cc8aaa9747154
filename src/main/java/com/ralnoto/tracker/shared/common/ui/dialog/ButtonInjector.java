/*
 * Writes a ThemeManager into a MessageBottomSheet's colorResolver field by direct assignment,
 * replacing any earlier value.
 */
package com.ralnoto.tracker.shared.common.ui.dialog;

import app.theme.ThemeManager;

public final class ButtonInjector {
    public static void setListener(MessageBottomSheet instance, ThemeManager proxy) {
        instance.colorResolver = proxy;
    }
}
