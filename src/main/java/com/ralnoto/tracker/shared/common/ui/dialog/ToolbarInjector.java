/*
 * Assigns a ThemeManager to a ConfirmationBottomSheet's colorResolver field; a later call
 * overwrites the value set by an earlier one.
 */
package com.ralnoto.tracker.shared.common.ui.dialog;

import app.theme.ThemeManager;

public final class ToolbarInjector {
    public static void setListener(ConfirmationBottomSheet instance, ThemeManager proxy) {
        instance.colorResolver = proxy;
    }
}
