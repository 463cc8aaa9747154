/*
 * Shows Toasts: most calls use long duration, one takes a caller duration, one centres the Toast,
 * and one posts to the main looper so other threads can call it.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.resources.TrackerApplication;

public final class ToastUtil {

    /**
     * The application context and a Handler on its main looper let this run from any thread; the
     * Toast is created later, on the main thread.
     */
    public static void showToastOnMainThread(int message) {
        Context context = TrackerApplication.getInstance();
        new Handler(context.getMainLooper()).post(() -> showToastResource(context, message));
    }

    /**
     * Returns the shown Toast, so the caller can keep it, for example to cancel it.
     */
    public static Toast showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();

        return toast;
    }

    public static void showToastResource(Context context, int message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * duration goes to makeText unchanged, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToastResourceWithDuration(Context context, int message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Centres the Toast with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
