/*
 * The contract for a scheduling backend: schedule a Task, cancel tasks by their type string, or
 * cancel all of them, each call given a Context.
 */
package com.ralnoto.tracker.legacy.sync.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.task.scheduler.Task;

public interface TaskHandler {
    void schedule(@NonNull Context context, @NonNull Task task);

    void cancel(@NonNull Context context, @NonNull String taskType);

    void cancelAll(@NonNull Context context);
}
