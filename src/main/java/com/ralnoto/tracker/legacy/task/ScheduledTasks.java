/*
 * Registers the app's background work with TaskManager in three groups: startup tasks scheduled
 * once per process, periodic upload and sync tasks with fixed periods, and a refresh batch of
 * one-off tasks. scheduleStartupTasks schedules a profile sync and, if no catalog achievements are
 * stored yet, the catalog downloads. It then calls scheduleUploadTasks and scheduleSyncTasks and
 * finally schedules a purchase submission. Tasks made by TaskFactory.createTask carry whatever
 * period that factory gives. The periodic ones are built here with an explicit period and are
 * never interactive.
 */
package com.ralnoto.tracker.legacy.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;

public class ScheduledTasks {

    /**
     * This static guard makes repeated startup calls in the same process schedule nothing. It is
     * set only after all startup scheduling is done, so an exception partway through leaves it
     * false and a later call starts over.
     */
    private static boolean initialized = false;

    public static void scheduleStartupTasks(Context context) {
        if (!initialized) {
            // make sure our user profile is up to date
            TaskManager.schedule(context, TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));

            // The three catalog tasks run at startup only if no catalog achievements are stored,
            // but scheduleSyncTasks still registers periodic versions of all three regardless.
            if (!LegacyDbUtils.hasCatalogAchievements()) {
                TaskManager.scheduleAll(context,
                        TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                        TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"),
                        TaskFactory.createTask("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK")
                );
            }

            scheduleUploadTasks(context);
            scheduleSyncTasks(context);

            // submit purchases when app starts
            TaskManager.schedule(context, TaskFactory.createTask("SUBMIT_PURCHASES_TASK"));

            // done
            initialized = true;
        }
    }

    /**
     * Schedules the five upload tasks through TaskFactory. The same five types are also registered
     * with a period of 900 in scheduleSyncTasks, so startup schedules each type both ways.
     */
    public static void scheduleUploadTasks(@NonNull Context context) {
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_NUTRITION_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_WEIGHT_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_LIFESTYLE_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_SLEEP_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_BODY_TASK"));
    }

    public static void scheduleSyncTasks(@NonNull Context context) {
        // Periods use the same unit as the 15 * 60 below, which its comment calls 15 minutes, so
        // they are seconds: 300 is five minutes, 900 fifteen minutes, 3600 an hour and 86400 a
        // day.
        TaskManager.schedule(context, new Task("EXPORT_STEPS_TASK", 300, false));

        TaskManager.schedule(context, new Task("UPLOAD_WORKOUTS_TASK", 900, false));

        TaskManager.schedule(context, new Task("SUBMIT_PURCHASES_TASK", 900, false));

        TaskManager.schedule(context, new Task("SYNC_USER_PROFILE_TASK", 900, false));

        TaskManager.schedule(context, new Task("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK", 86400, false));

        TaskManager.schedule(context, new Task("UPLOAD_NUTRITION_TASK", 900, false));
        TaskManager.schedule(context, new Task("UPLOAD_WEIGHT_TASK", 900, false));
        TaskManager.schedule(context, new Task("UPLOAD_LIFESTYLE_TASK", 900, false));
        TaskManager.schedule(context, new Task("UPLOAD_SLEEP_TASK", 900, false));
        TaskManager.schedule(context, new Task("UPLOAD_BODY_TASK", 900, false));

        // 3 * 60 * 60 = 10800 gives the health data sync tasks a three-hour period, while
        // SYNC_BMI_TASK uses 24 * 60 * 60 = 86400.
        TaskManager.schedule(context, new Task("SYNC_WEIGHTS_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_LIFESTYLE", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_BODY_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_NUTRITION_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_SLEEP_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_BLOOD_WORKS_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_BLOOD_PRESSURES_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_HEART_RATES_TASK", 3 * 60 * 60, false));
        TaskManager.schedule(context, new Task("SYNC_BMI_TASK", 24 * 60 * 60, false));

        TaskManager.scheduleAll(context,
                new Task("SYNC_CATALOG_ACHIEVEMENTS_TASK", 24 * 60 * 60, false),
                new Task("SYNC_CATALOG_ACTIVITIES_TASK", 24 * 60 * 60, false)
        );

        // The terms-of-use check is registered only while Settings2 enables it, and nothing here
        // cancels a check that was scheduled earlier.
        if (Settings2.isTermsOfUseCheckEnabled()) {
            TaskManager.schedule(context, new Task("CHECK_TERMS_OF_USE_TASK", 3600, false));
        }

        // we want to check if the step service is running every 15 minutes
        TaskManager.schedule(context, new Task("STEP_COUNTER_SERVICE_CHECK_TASK", 15 * 60, false));
    }

    /**
     * Schedules one-off refreshes of the catalogs, drawer indexes, summaries and each health data
     * type through TaskFactory, plus branding images only when branding is enabled.
     * UPLOAD_BMI_TASK is the only upload in this batch.
     */
    public static void scheduleRefreshTasks(@NonNull Context context) {
        if (Settings2.isBrandingEnabled()) {
            TaskManager.schedule(context, TaskFactory.createTask("DOWNLOAD_BRANDING_IMAGES_TASK"));
        }
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK"));

        TaskManager.schedule(context, TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"));

        TaskManager.schedule(context, TaskFactory.createTask("SYNC_SUMMARIES"));

        TaskManager.schedule(context, TaskFactory.createTask("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK"));

        TaskManager.schedule(context, TaskFactory.createTask("SYNC_HEART_RATES_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_WEIGHTS_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_BLOOD_PRESSURES_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_BLOOD_WORKS_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_NUTRITION_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_BMI_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("UPLOAD_BMI_TASK"));

        TaskManager.schedule(context, TaskFactory.createTask("SYNC_LIFESTYLE"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_SLEEP_TASK"));
        TaskManager.schedule(context, TaskFactory.createTask("SYNC_BODY_TASK"));
    }
}
