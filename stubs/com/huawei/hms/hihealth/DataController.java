// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): reads health data; no health data on this machine, so reads answer empty.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;

public class DataController {
    DataController() {
    }

    public Task<ReadReply> read(ReadOptions options) { return Task.forResult(new ReadReply()); }

    public Task<SampleSet> readDailySummation(DataType type, int startDate, int endDate) { return Task.forResult(new SampleSet()); }
}
