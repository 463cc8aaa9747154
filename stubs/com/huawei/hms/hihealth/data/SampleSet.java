// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the sample points of one data type.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.List;

public class SampleSet {
    private final List<SamplePoint> samplePoints = new ArrayList<>();

    public List<SamplePoint> getSamplePoints() { return samplePoints; }

    public void addSample(SamplePoint samplePoint) { samplePoints.add(samplePoint); }
}
