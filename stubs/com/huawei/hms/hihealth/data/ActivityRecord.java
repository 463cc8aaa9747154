// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): one recorded workout.
package com.huawei.hms.hihealth.data;

import java.util.concurrent.TimeUnit;

/**
 * Holds one workout's id, start and end times, type, owning app and summary, converting the stored
 * milliseconds to whatever unit is asked for.
 */
public class ActivityRecord {
    private final String id;
    private final long startMillis;
    private final long endMillis;
    private final String activityType;
    private final String packageName;
    private final ActivitySummary activitySummary;

    public ActivityRecord(String id, long startMillis, long endMillis, String activityType, String packageName, ActivitySummary activitySummary) {
        this.id = id;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.activityType = activityType;
        this.packageName = packageName;
        this.activitySummary = activitySummary;
    }

    public String getId() { return id; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startMillis, TimeUnit.MILLISECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endMillis, TimeUnit.MILLISECONDS); }

    public String getActivityType() { return activityType; }

    public String getPackageName() { return packageName; }

    public ActivitySummary getActivitySummary() { return activitySummary; }
}
