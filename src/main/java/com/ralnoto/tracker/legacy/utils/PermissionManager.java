/*
 * Checks and requests grouped runtime permissions, and counts a group as held only when every
 * permission in it is granted. The denial memory lives in two static flags: markLocationDenied and
 * markStorageDenied set them, and the request methods read them. The flags are process-wide, so
 * they reset when the process restarts. storageDenied gates both the camera-with-storage request
 * and the storage-only request. Which storage permissions are involved depends on the Android
 * version.
 */
package com.ralnoto.tracker.legacy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for location, camera with storage, and activity recognition. A request
 * answers true when the permissions are already held; otherwise the system dialog is shown (unless
 * the user denied it before) and the result arrives in onRequestPermissionsResult with one of the
 * request codes here. A denial is remembered so the screens don't ask again in a loop.
 */
public final class PermissionManager {

    /**
     * These codes come back in onRequestPermissionsResult. Only location and activity recognition
     * have a matcher method here.
     */
    public static final int REQUEST_LOCATION = 7001;
    public static final int REQUEST_CAMERA_AND_STORAGE = 7002;
    public static final int REQUEST_STORAGE = 7003;
    public static final int REQUEST_ACTIVITY_RECOGNITION = 7004;

    /**
     * Fine and coarse are checked as one group, so holding coarse alone still counts as not held.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static boolean locationDenied;
    private static boolean storageDenied;

    /**
     * Told the request code once a permission request has been answered.
     */
    public interface PermissionCallback {
        void onPermissionResult(int code);
    }

    private PermissionManager() {
    }

    public static boolean isLocationCode(int requestCode) {
        return requestCode == REQUEST_LOCATION;
    }

    public static boolean isActivityRecognitionCode(int requestCode) {
        return requestCode == REQUEST_ACTIVITY_RECOGNITION;
    }

    /**
     * True only when there are results and every one is granted.
     */
    public static boolean hasGrantedResult(@Nullable int[] grantResults) {
        // An empty array, which Android gives for a cancelled request, counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasLocationPermissions(@Nullable Context context) {
        return hasAll(context, LOCATION);
    }

    public static boolean hasCameraAndStoragePermissions(@Nullable Context context) {
        return hasAll(context, cameraAndStorage());
    }

    public static void markLocationDenied(@Nullable int[] grantResults) {
        // This also clears the flag when the results are all granted, so later requests may show
        // the dialog again.
        locationDenied = !hasGrantedResult(grantResults);
    }

    public static void markStorageDenied(@Nullable Context context) {
        // This re-checks the permissions actually held rather than reading dialog results. On
        // Android 13 and later that means CAMERA plus READ_MEDIA_IMAGES.
        storageDenied = !hasCameraAndStoragePermissions(context);
    }

    public static boolean requestLocation(@Nullable Activity activity) {
        return requestLocationPermissions(activity, false);
    }

    /**
     * With force the user is asked even after an earlier denial.
     */
    public static boolean requestLocationPermissions(@Nullable Activity activity, boolean force) {
        if (activity == null) {
            return false;
        }
        if (hasLocationPermissions(activity)) {
            return true;
        }
        // Without force, a remembered denial skips the dialog entirely. The method returns false
        // and no result callback will follow.
        if (force || !locationDenied) {
            ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION);
        }
        return false;
    }

    public static boolean requestCameraAndStorage(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = cameraAndStorage();
        if (hasAll(activity, permissions)) {
            return true;
        }
        // Unlike location, there is no force option, so once storageDenied is set this request
        // never shows a dialog until the flag is cleared.
        if (!storageDenied) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA_AND_STORAGE);
        }
        return false;
    }

    public static boolean requestStoragePermissions(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = storage();
        if (hasAll(activity, permissions)) {
            return true;
        }
        if (!storageDenied) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
        }
        return false;
    }

    /**
     * Below Android 10 step counting needs no runtime permission.
     */
    public static boolean requestActivityRecognition(@Nullable Activity activity) {
        // This returns true before the null check, so even a null activity gets true on Android 9
        // and below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        String[] permissions = {Manifest.permission.ACTIVITY_RECOGNITION};
        if (hasAll(activity, permissions)) {
            return true;
        }
        // No denial flag is kept for activity recognition, so every call asks again while the
        // permission is not held.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_ACTIVITY_RECOGNITION);
        return false;
    }

    private static boolean hasAll(@Nullable Context context, @NonNull String[] permissions) {
        // A null context reads as not held, which makes the request methods return false.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static String[] storage() {
        // From Android 13 only READ_MEDIA_IMAGES is needed; earlier versions need both read and
        // write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static String[] cameraAndStorage() {
        // For example, on Android 11 this gives CAMERA, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE, in that order. A fresh array is built on each call.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        for (String permission : storage()) {
            permissions.add(permission);
        }
        return permissions.toArray(new String[0]);
    }
}
