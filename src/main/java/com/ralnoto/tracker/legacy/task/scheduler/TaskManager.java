/*
 * Static front end that forwards scheduling and cancellation to the backends in BackendHolder and
 * logs each step through logDebug. schedule hands a task to the first backend and returns the
 * task's id, while cancelByType and cancelAll loop over every backend.
 */
package com.ralnoto.tracker.legacy.task.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.sync.scheduler.TaskHandler;
import com.ralnoto.tracker.legacy.sync.scheduler.WorkScheduler;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class TaskManager {

    public static void cancelAll(@NonNull Context context) {
        // Any Throwable from a backend is reported and swallowed, so cancelAll never throws to its
        // caller; cancelByType has no such guard.
        try {
            logDebug(TaskManager.class.getSimpleName() + " Cancelling all");
            for (TaskHandler b : BackendHolder.backends) {
                b.cancelAll(context);
            }
        } catch (Throwable throwable) {
            ErrorReporter.logException(throwable);
        }
    }

    public static void cancelByType(@NonNull Context context, String taskType) {
        logDebug(TaskManager.class.getSimpleName() + " Canceling taskType: " + taskType);
        for (TaskHandler b : BackendHolder.backends) {
            b.cancel(context, taskType);
        }
    }

    public static void logDebug(@NonNull String message) {
        // Callers build their message strings before this check runs, so the concatenation happens
        // even when logging is off.
        if (!Settings2.debugLogging) {
            return;
        }

        ErrorReporter.logTrace(message);
    }

    public static String schedule(@NonNull Context context, @NonNull Task task) {
        logDebug(TaskManager.class.getSimpleName() + " scheduling task: " + task.toString());

        // The return inside the loop stops after the first backend. The failure path below is
        // reached only when the backend list is empty, and it returns an empty id.
        for (TaskHandler b : BackendHolder.backends) {
            b.schedule(context, task);
            logDebug(TaskManager.class.getSimpleName() + " Scheduled on: " + b.getClass().getSimpleName() + ", Task: " + task.toString());
            return task.getId();
        }

        logDebug(TaskManager.class.getSimpleName() + " Failed to schedule task: " + task.toString());
        return "";
    }

    public static Collection<String> scheduleAll(@NonNull Context context, @NonNull Task... tasks) {
        Collection<String> scheduled = new ArrayList<>();
        for (Task t : tasks) {
            // A failed schedule adds an empty string, so the result holds one entry per input
            // task, in input order.
            scheduled.add(schedule(context, t));
        }
        return scheduled;
    }

    /**
     * Holds the available scheduling backends; a task is scheduled on the first one.
     */
    static class BackendHolder {

        /**
         * As a nested holder, this list and its WorkScheduler are created when BackendHolder is
         * first used, not when TaskManager loads. Arrays.asList makes the list fixed size.
         */
        static Collection<TaskHandler> backends = Arrays.asList(
                new WorkScheduler(TrackerApplication.getInstance())
        );
    }
}
