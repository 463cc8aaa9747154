package com.ralnoto.tracker.legacy.common.custom_tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens web links in a custom tab of a browser that offers one, and in the browser itself
 * otherwise. An empty url opens nothing.
 */
public final class CustomTabsHelper {

    /**
     * Opens uri some other way when no installed browser offers custom tabs.
     */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }

    /** The default fallback: a plain VIEW intent for the browser. */
    private static final CustomTabFallback BROWSER_FALLBACK = (context, uri) -> {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(context, intent);
    };

    private CustomTabsHelper() {
    }

    public static void openUrl(Context context, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openUrl(context, Uri.parse(url));
    }

    public static void openUrl(Context context, @Nullable Uri uri) {
        openUrl(context, uri, BROWSER_FALLBACK);
    }

    /**
     * Uses a custom tab when a browser on the device offers the custom tabs service, otherwise
     * hands uri to fallback.
     */
    public static void openUrl(Context context, @Nullable Uri uri, @NonNull CustomTabFallback fallback) {
        if (uri == null) {
            return;
        }
        if (CustomTabsClient.getPackageName(context, null) == null) {
            fallback.openUri(context, uri);
            return;
        }
        launch(context, uri);
    }

    /**
     * Launches the custom tab intent with no fallback: when nothing can show the url the
     * ActivityNotFoundException reaches the caller, which opens its own in-app view instead.
     */
    public static void openInCustomTab(Context context, @NonNull String url) {
        launch(context, Uri.parse(url));
    }

    /** Opens url in the browser, skipping custom tabs. */
    public static void openUrlInBrowser(Context context, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BROWSER_FALLBACK.openUri(context, Uri.parse(url));
    }

    private static void launch(Context context, Uri uri) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        // Started from a non-activity context (e.g. a view's application context) the tab needs
        // a task of its own.
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.launchUrl(context, uri);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
