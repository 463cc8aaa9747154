package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.ralnoto.tracker.legacy.StringIds;

/**
 * Short messages at the bottom of the screen the view belongs to; with an action, a retry button.
 * A null view or message shows nothing.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    @Nullable
    public static Snackbar show(@Nullable View view, @Nullable String message) {
        if (view == null || message == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    @Nullable
    public static Snackbar showMessage(@Nullable View view, @Nullable String message) {
        return show(view, message);
    }

    @Nullable
    public static Snackbar showMessage(@Nullable View view, @StringRes int messageId) {
        return view != null ? show(view, view.getContext().getString(messageId)) : null;
    }

    @Nullable
    public static Snackbar showSnackbar(@Nullable View view, @Nullable String message) {
        return show(view, message);
    }

    /**
     * Stays until dismissed or until the retry action is tapped.
     */
    @Nullable
    public static Snackbar showWithAction(@Nullable View view, @Nullable String message, @NonNull View.OnClickListener action) {
        if (view == null || message == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(StringIds.retry, action);
        snackbar.show();
        return snackbar;
    }

}
