package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;

/**
 * Connectivity checks, running work only when online, starting services, boot count and a few
 * device defaults (camera facing, id suffix).
 */
public final class NetworkUtils {

    /**
     * A second tap within this time of the previous accepted one is blocked.
     */
    private static final long ACTION_BLOCK_MILLIS = 500L;

    private static long lastActionMillis;

    private NetworkUtils() {
    }

    public static boolean isConnected(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isConnected(TrackerApplication.getInstance());
    }

    /**
     * True when there is no connection, so a failed request is put down to the network.
     */
    public static boolean isConnectionError() {
        return !isConnected();
    }

    /**
     * Runs onConnected when the device is online, else offline (when given).
     */
    public static void runIfConnected(@Nullable Context context, @NonNull Runnable onConnected, @Nullable Runnable offline) {
        if (isConnected(context)) {
            onConnected.run();
        } else if (offline != null) {
            offline.run();
        }
    }

    /**
     * From Android 8 a service started from the background must be a foreground service.
     */
    public static void startServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startServiceWithAction(@NonNull Context context, @NonNull Class<?> serviceClass, @NonNull String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * The system boot count, or 0 where the system doesn't keep one.
     */
    public static int getBootCount(@NonNull Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
        } catch (Settings.SettingNotFoundException e) {
            ErrorReporter.logException(e);
            return 0;
        }
    }

    /**
     * True when the device booted since the previous call; the current boot count is stored.
     */
    public static boolean hasRebooted(@NonNull Context context) {
        AppPreferences preferences = new AppPreferences(context);
        int bootCount = getBootCount(context);
        int lastBootCount = preferences.getLastBootCount(bootCount);
        preferences.setLastBootCount(bootCount);

        return bootCount > lastBootCount;
    }

    /**
     * Blocks a repeated tap that follows the previous one too closely.
     */
    public static synchronized boolean isActionBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (lastActionMillis != 0 && now - lastActionMillis < ACTION_BLOCK_MILLIS) {
            return true;
        }
        lastActionMillis = now;
        return false;
    }

    /**
     * True when the text holds at least minCount letters of a script written without spaces
     * between words (Chinese, Japanese, Thai, ...), where words can't be counted.
     */
    public static boolean isCharacterBased(@Nullable String text, int minCount) {
        if (text == null) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.THAI
                    || script == Character.UnicodeScript.LAO || script == Character.UnicodeScript.KHMER
                    || script == Character.UnicodeScript.MYANMAR) {
                count++;
                if (count >= minCount) {
                    return true;
                }
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * -1 leaves the choice to the camera app.
     */
    public static int getDefaultCameraFacing() {
        return -1;
    }

    public static int getAvatarCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Ends ids made on this device, e.g. workout ids.
     */
    public static String getSuffix() {
        return "android";
    }
}
