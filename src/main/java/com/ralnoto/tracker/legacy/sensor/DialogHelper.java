/*
 * Shows a light-themed alert dialog with a title, a message and one OK button, through a lazily
 * created shared instance that holds no state.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public final class DialogHelper {
    private static DialogHelper instance;

    private DialogHelper() {
    }

    public void showDialogWithListener(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        try {
            // OK is set as the negative button, and the dialog stays cancelable.
            new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(title).setMessage(message).setNegativeButton(android.R.string.ok, okListener).setCancelable(true).show();
        } catch (WindowManager.BadTokenException e) {
            // BadTokenException, raised when the context's window token is not valid, is logged
            // instead of propagating.
            ErrorReporter.logDebug(e.getMessage());
        }
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * With a null listener, OK only dismisses the dialog.
     */
    public void showDialog(Context context, String title, String message) {
        showDialogWithListener(context, title, message, null);
    }
}
