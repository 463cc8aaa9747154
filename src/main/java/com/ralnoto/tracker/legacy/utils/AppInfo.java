package com.ralnoto.tracker.legacy.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Locale;

import retrofit2.HttpException;

/**
 * What the app tells the server about itself (user agent, language), links made openable, and how
 * request errors are classed.
 */
public final class AppInfo {

    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_CONFLICT = 409;
    private static final int HTTP_SERVER_ERROR = 500;

    private AppInfo() {
    }

    /**
     * Example: "App/1.2.0 (Android 14; Pixel 8)".
     */
    @NonNull
    public static String getUserAgent() {
        return DataSources.getAppName() + "/" + StringUtils.nullToEmpty(DataSources.getAppVersionName())
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @NonNull
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * A link without a scheme, like "www.example.com", gets "https://" in front; others are kept.
     */
    public static String ensureHttpsExists(@Nullable String link) {
        if (TextUtils.isEmpty(link) || Uri.parse(link).getScheme() != null) {
            return link;
        }
        return "https://" + link;
    }

    public static String prepareUrl(@Nullable String url) {
        return ensureHttpsExists(url == null ? null : url.trim());
    }

    public static boolean isNotFound(@Nullable Throwable error) {
        return httpCode(error) == HTTP_NOT_FOUND;
    }

    public static boolean isConflictError(@Nullable Throwable error) {
        return httpCode(error) == HTTP_CONFLICT;
    }

    /**
     * The item changed or went away on the server, so reloading it can recover.
     */
    public static boolean isRecoverableError(@Nullable Throwable error) {
        return isNotFound(error) || isConflictError(error);
    }

    /**
     * A lost connection or a server fault may pass; a client error won't.
     */
    public static boolean shouldRetry(@Nullable Throwable error) {
        return error instanceof IOException || httpCode(error) >= HTTP_SERVER_ERROR;
    }

    private static int httpCode(@Nullable Throwable error) {
        return error instanceof HttpException ? ((HttpException) error).code() : -1;
    }
}
