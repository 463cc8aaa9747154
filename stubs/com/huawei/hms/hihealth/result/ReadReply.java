// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the sample sets a data read found.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.SampleSet;

import java.util.ArrayList;
import java.util.List;

public class ReadReply {
    private final List<SampleSet> sampleSets = new ArrayList<>();

    public List<SampleSet> getSampleSets() { return sampleSets; }
}
