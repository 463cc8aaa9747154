/*
 * Builds a Task from a type string with 0 as its second constructor argument. The one-argument
 * form sets replaceExisting to true.
 */
package com.ralnoto.tracker.legacy.tasks.factory;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.task.scheduler.Task;

public class TaskFactory {

    @NonNull
    public static Task createTask(String taskType) {
        return createTask(taskType, true);
    }

    @NonNull
    public static Task createTask(String taskType, boolean replaceExisting) {
        return new Task(taskType, 0, replaceExisting);
    }

}
