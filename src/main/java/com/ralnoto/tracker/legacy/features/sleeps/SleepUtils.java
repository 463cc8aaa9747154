/*
 * Helpers for sleep records. They create and recognise local ids through a fixed prefix, and
 * soft-delete a stored record and queue its upload. They also join source names into display text
 * and look up a database row by its local id. invalidateSleep relies on findByLocalId and
 * schedules the same upload task name that SleepListFragment schedules.
 */
package com.ralnoto.tracker.legacy.features.sleeps;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.UUID;

public class SleepUtils {

    /**
     * The id is the fixed prefix plus a lowercase random UUID. isLocalId tests the same prefix, so
     * the two must change together.
     */
    public static String newLocalId() {
        return "vitalia" + UUID.randomUUID().toString().toLowerCase();
    }

    /**
     * Soft delete: the row is kept but marked invalid and unsynced, and it is saved before the
     * upload task is scheduled so the task sees the change. An unknown id does nothing and
     * schedules no upload.
     */
    public static void invalidateSleep(@NonNull String id) {

        DBSleep sleep = findByLocalId(id);

        if (sleep != null) {
            sleep.setValid(false);
            sleep.setSynced(false);
            sleep.save();
            TaskManager.schedule(TrackerApplication.getInstance(), TaskFactory.createTask("UPLOAD_SLEEP_TASK"));
        }
    }

    @Nullable
    public static String getSourceText(SleepsDatum sleep) {
        // The single source string wins. Only when it is empty is the sources array joined, e.g.
        // ["a", "b"] gives "a, b". If both are missing, the original empty or null value is
        // returned.
        String sourceText = sleep.getSource();
        if (TextUtils.isEmpty(sourceText)) {
            if (sleep.getSources() != null && sleep.getSources().length != 0) {
                StringBuilder builder = new StringBuilder();
                for (String source : sleep.getSources()) {
                    // A separator goes before every element except the first, detected by the
                    // builder still being empty.
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(", ");
                    }
                    builder.append(source);
                }
                sourceText = builder.toString();
            }
        }
        return sourceText;
    }

    @Nullable
    public static String getSleepSourceText(SummariesResult.SummaryItem item) {
        String sourceText = null;
        // Returns null when there is no sources object or its sleep list is null or empty.
        if ((item.getSources() != null) && (!StringUtils.isNullOrEmpty(item.getSources().getSleep()))) {
            StringBuilder builder = new StringBuilder();
            for (String source : item.getSources().getSleep()) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append(", ");
                }
                builder.append(source);
            }
            sourceText = builder.toString();
        }

        return sourceText;
    }

    public static boolean isLocalId(@Nullable String originId) {
        // A null or empty origin counts as local, as does any id carrying the prefix.
        return TextUtils.isEmpty(originId) || originId.startsWith("vitalia");
    }

    @Nullable
    public static DBSleep findByLocalId(@NonNull String localId) {
        // Binds the id through a ? placeholder against the "FenveriaId" column; executeSingle
        // yields the first match or null.
        return new Select().from(DBSleep.class).where(String.format("%s=?", "FenveriaId"), localId).executeSingle();
    }
}
