/*
 * Holds this week's activity and sleep earnings lists, which ThisWeekDetailsFragment reads.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import java.util.Collections;
import java.util.List;

/**
 * A container for this week's earnings.
 */
public class ThisWeekEarnings {
    private List<Earnings> activityEarnings;
    private List<Earnings> sleepEarnings;

    /**
     * An unset list comes back as Collections.emptyList(). Callers get an empty list instead of
     * null, but it is immutable and cannot be added to.
     */
    @NonNull
    public List<Earnings> getActivityEarnings() {
        return null == activityEarnings ? Collections.emptyList() : activityEarnings;
    }

    @NonNull
    public List<Earnings> getSleepEarnings() {
        return null == sleepEarnings ? Collections.emptyList() : sleepEarnings;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through the getter.
     */
    public void setActivityEarnings(@NonNull List<Earnings> activityEarnings) {
        this.activityEarnings = activityEarnings;
    }

    public void setSleepEarnings(@NonNull List<Earnings> sleepEarnings) {
        this.sleepEarnings = sleepEarnings;
    }
}
