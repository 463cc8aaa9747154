// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the summed data of an activity record.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.List;

public class ActivitySummary {
    private final List<SamplePoint> dataSummary = new ArrayList<>();

    public List<SamplePoint> getDataSummary() { return dataSummary; }
}
