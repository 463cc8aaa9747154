// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): reads workouts; none on this machine.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions;
import com.huawei.hms.hihealth.result.ActivityRecordReply;

public class ActivityRecordsController {
    ActivityRecordsController() {
    }

    public Task<ActivityRecordReply> getActivityRecord(ActivityRecordReadOptions options) { return Task.forResult(new ActivityRecordReply()); }
}
