// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): a workout to hand to the health app.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.ActivityRecord;

public class ActivityRecordInsertOptions {
    private final ActivityRecord activityRecord;

    private ActivityRecordInsertOptions(ActivityRecord activityRecord) {
        this.activityRecord = activityRecord;
    }

    public ActivityRecord getActivityRecord() { return activityRecord; }

    public static class Builder {
        private ActivityRecord activityRecord;

        public Builder setActivityRecord(ActivityRecord activityRecord) {
            this.activityRecord = activityRecord;
            return this;
        }

        public ActivityRecordInsertOptions build() { return new ActivityRecordInsertOptions(activityRecord); }
    }
}
