// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the workouts a workout read found.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.ActivityRecord;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecordReply {
    private final List<ActivityRecord> activityRecords = new ArrayList<>();

    public List<ActivityRecord> getActivityRecords() { return activityRecords; }
}
