/*
 * A schedulable unit of work identified by a UUID, with a type name, a repeat period, an
 * interactive flag and a mutable string map of extras.
 */
package com.ralnoto.tracker.legacy.task.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class Task {

    private final Map<String, String> extras = new HashMap<>();

    final UUID uuid;
    final String type;
    final int period;
    final boolean interactive;

    public Task(UUID uuid, String type, int period, boolean interactive) {
        this.uuid = uuid;
        this.type = type;
        this.period = period;
        this.interactive = interactive;
    }

    public Task(String type, int period, boolean interactive) {
        // Each instance gets a random UUID, so two tasks built this way with identical arguments
        // are not equal.
        this(UUID.randomUUID(), type, period, interactive);
    }

    public String getId() {
        return uuid.toString();
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public int getPeriod() {
        return period;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true for every Task, whatever its period.
     */
    public boolean isRepeatable() {
        return true;
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof stops a subclass from equalling a
        // Task. Extras play no part in equality or in hashCode.
        if (o == null || Task.class != o.getClass()) return false;
        Task task = (Task) o;
        return period == task.period &&
                Objects.equals(uuid, task.uuid) &&
                interactive == task.interactive &&
                Objects.equals(type, task.type);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiply-by-31 scheme, so equal
        // tasks hash alike.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + period;
        result = 31 * result + (interactive ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Task{" +
                "mId=" + uuid +
                ", mType='" + type + '\'' +
                ", mPeriod=" + period +
                ", interactive=" + interactive +
                '}';
    }
}
