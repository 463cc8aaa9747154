/*
 * Decides whether the installed app meets the minimum version the server publishes. If it doesn't,
 * a dialog sends the user to the store listing and closes the activity. checkVersion emits true
 * when the installed version is at least the required one, or when no requirement is published.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import io.reactivex.Observable;

import java.util.regex.Pattern;

public class UpdateChecker {
    /**
     * Right-aligns each segment in a field width wide and concatenates them, e.g. {"1","10"} with
     * 8 gives "       1      10".
     */
    private static String padJoin(String[] segments, int width) {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            sb.append(String.format("%" + width + "s", new Object[]{segment}));
        }
        return sb.toString();
    }

    public static Observable<Boolean> checkVersion(final Context context) {
        ApiManager instance = ApiManager.getInstance();
        return instance.createPlainRetrofit().create(RestToken.class).fetchRootObservable(2).subscribeOn(ApiManager.getScheduler()).map(rootResult -> {
            // A missing custom block or required entry means no minimum is enforced. A failure to
            // read the package info surfaces as an error on the stream.
            if (rootResult.getCustom() == null || rootResult.getCustom().getRequired() == null) {
                return Boolean.TRUE;
            }
            return Boolean.valueOf(compareVersions(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, rootResult.getCustom().getRequired().getAndroid()) >= 0);
        });
    }

    private static int compareVersions(String installedVersion, String requiredVersion) {
        // Pattern.LITERAL, so "." splits on literal dots
        Pattern dot = Pattern.compile(".", Pattern.LITERAL);
        // Padding every part to width 8 makes string order follow numeric order part by part. E.g.
        // for 1.9 against 1.10 the second fields are '       9' and '      10', and a space sorts
        // before '1', so 1.9 counts as older.
        return padJoin(dot.split(installedVersion), 8).compareToIgnoreCase(padJoin(dot.split(requiredVersion), 8));
    }

    public static void showUpdateDialog(final FragmentActivity activity) {
        DialogHelper.getInstance().showCustomAlertDialog(activity, activity.getString(StringIds.update_required_title), activity.getString(StringIds.update_required_message, new Object[]{activity.getString(Settings2.useAlternateAppName() ? StringIds.update_app_name_alternate : StringIds.update_app_name)}), (dialogInterface, i) -> {
            String packageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringIds.store_market_url, new Object[]{packageName}))));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringIds.store_web_url, new Object[]{packageName}))));
            }
            activity.finish();
        }, null, StringIds.update_button, 0, false);
    }
}
