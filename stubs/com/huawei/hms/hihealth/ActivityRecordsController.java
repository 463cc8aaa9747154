// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the workouts the phone's health app holds (handed to it with addActivityRecord); reads
// answer those within the time interval, of this app only unless all apps are asked. Reads need an account that authorized this app.
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.options.ActivityRecordInsertOptions;
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions;
import com.huawei.hms.hihealth.result.ActivityRecordReply;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityRecordsController {
    private static final List<ActivityRecord> RECORDS = new ArrayList<>();

    private final Context context;
    private final AuthHuaweiId account;

    ActivityRecordsController(Context context, AuthHuaweiId account) {
        this.context = context;
        this.account = account;
    }

    public Task<Void> addActivityRecord(ActivityRecordInsertOptions options) {
        synchronized (RECORDS) {
            RECORDS.add(options.getActivityRecord());
        }
        return Task.forResult(null);
    }

    public Task<ActivityRecordReply> getActivityRecord(ActivityRecordReadOptions options) {
        if (account.getAuthorizedScopes().isEmpty()) return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
        ActivityRecordReply reply = new ActivityRecordReply();
        synchronized (RECORDS) {
            for (ActivityRecord record : RECORDS) {
                if (record.getStartTime(TimeUnit.MILLISECONDS) >= options.getStartTime(TimeUnit.MILLISECONDS)
                        && record.getEndTime(TimeUnit.MILLISECONDS) <= options.getEndTime(TimeUnit.MILLISECONDS)
                        && (options.isReadFromAllApps() || context.getPackageName().equals(record.getPackageName()))) {
                    reply.getActivityRecords().add(record);
                }
            }
        }
        return Task.forResult(reply);
    }
}
