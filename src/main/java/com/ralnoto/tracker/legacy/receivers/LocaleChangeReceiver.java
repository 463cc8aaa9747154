/*
 * Brings the app in line with the device language. This happens when register runs, if the current
 * language tag differs from the saved locale name, and again on each ACTION_LOCALE_CHANGED
 * broadcast. syncProfile first makes sure the language list is stored, fetching the root
 * configuration when it is empty. It then calls syncCatalogs, which clears the catalog, updates
 * the stored profile language, saves the new locale name and schedules the sync tasks. After that
 * it applies the locale.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.activeandroid.query.Select;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class LocaleChangeReceiver extends BroadcastReceiver {

    /**
     * Declared to throw so it can serve as an RxJava doOnNext consumer. Anything it throws turns
     * into a stream error.
     */
    private void syncAfterProfile(AppPreferences settings, Context context, RootResult rootResult) throws Exception {
        TrackerApplication.getInstance().getSettings().saveLanguages(rootResult.getConfiguration().getLanguages());
        settings.saveLanguages(rootResult.getConfiguration().getLanguages());

        syncCatalogs(context);
        AppLocale.applyLocale(TrackerApplication.getInstance());
    }

    private void updateLanguageProfile(Context context) {
        DBUserProfile currentUserProfile = new Select().from(DBUserProfile.class).executeSingle();

        if (currentUserProfile != null) {
            String profileLanguage = currentUserProfile.getLanguage();
            String currentLanguage = LocaleUtils.getApiSupportedLanguage();

            // A null profile language does not equal the current language, so it counts as a
            // change.
            if (!currentLanguage.equals(profileLanguage)) {
                // Mode 0 is MODE_PRIVATE. The flag is set only when the profile language actually
                // differs.
                SharedPreferences.Editor languageHelperEditor = context.getSharedPreferences("LANGUAGE_HELPER_SHARED_PREFERENCES", 0).edit();
                languageHelperEditor.putBoolean("LANGUAGE_CHANGED_FLAG", true);
                languageHelperEditor.apply();

                currentUserProfile.setLanguage(currentLanguage);
                // The profile is marked unsynced. syncCatalogs then schedules
                // SYNC_USER_PROFILE_TASK.
                currentUserProfile.setSynced(false);
                currentUserProfile.saveWithoutNotifyingContentResolver();
            }
        }
    }

    private void syncProfile(Context context) {
        final AppPreferences settings = TrackerApplication.getInstance().getSettings();
        // The legacy ISO setting is removed before the stored language list is checked.
        settings.removeLegacyLanguageIso();
        if (StringUtils.isNullOrEmpty(settings.getLanguages())) {
            // An error from the fetch, or from syncAfterProfile in doOnNext, reaches doOnError.
            // There it is logged and a profile sync task is scheduled, and the subscriber's error
            // consumer logs it a second time. All success work happens in doOnNext, so the onNext
            // consumer passed to subscribe is empty.
            ApiService.getInstance().fetchRoot()
                    .compose(PagedRequests.ioToMain())
                    .doOnNext(rr -> syncAfterProfile(settings, context, rr))
                    .doOnError(ex -> {
                        ErrorReporter.logException(ex);
                        TaskManager.schedule(context, TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));
                    })
                    .subscribe(rr -> {
                    }, ErrorReporter::logException);
        } else {
            syncCatalogs(context);
            AppLocale.applyLocale(TrackerApplication.getInstance());
        }
    }

    private void syncCatalogs(Context context) {
        // The catalog is cleared before the catalog sync tasks are scheduled, so they refill it
        // for the new language.
        LegacyDbUtils.clearCatalog();
        updateLanguageProfile(context);

        // Saving the current tag means the next register sees no change and skips syncProfile.
        TrackerApplication.getInstance().getSettings().setLocaleName(AppLocale.getLanguageTag());
        setUpdateLanguageFlag(context);

        TaskManager.scheduleAll(context,
                TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"),
                TaskFactory.createTask("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK"),
                TaskFactory.createTask("SYNC_USER_PROFILE_TASK")
        );
    }

    public void register(TrackerApplication application) {
        // Example: saved "en-US" and device "de-DE" gives a change, and so does a missing saved
        // name. The sync runs before the receiver is registered.
        boolean isLanguageChanged = !AppLocale.getLanguageTag().equals(application.getSettings().getLocaleName());
        if (isLanguageChanged) {
            syncProfile(application);
        }

        application.registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any other action are ignored.
        final boolean isLocaleChanged = intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction());
        if (isLocaleChanged) {
            syncProfile(context);
        }
    }

    private void setUpdateLanguageFlag(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LANGUAGE_HELPER_SHARED_PREFERENCES", 0).edit();
        editor.putBoolean("UPDATE_LANGUAGE_FLAG", true);
        editor.apply();
    }

}
