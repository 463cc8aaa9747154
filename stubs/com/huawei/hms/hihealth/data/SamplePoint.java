// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): one measurement of a data type over a time span.
package com.huawei.hms.hihealth.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SamplePoint {
    private final DataType dataType;
    private final long startMillis;
    private final long endMillis;
    private final long samplingMillis;
    private final Map<String, Value> fieldValues = new HashMap<>();

    public SamplePoint(DataType dataType, long startMillis, long endMillis, long samplingMillis) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.samplingMillis = samplingMillis;
    }

    public DataType getDataType() { return dataType; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startMillis, TimeUnit.MILLISECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endMillis, TimeUnit.MILLISECONDS); }

    public long getSamplingTime(TimeUnit unit) { return unit.convert(samplingMillis, TimeUnit.MILLISECONDS); }

    public SamplePoint setFieldValue(Field field, Number value) {
        fieldValues.put(field.getName(), new Value(value));
        return this;
    }

    /** A field the point doesn't hold reads as zero. */
    public Value getFieldValue(Field field) {
        Value v = fieldValues.get(field.getName());
        return v != null ? v : new Value(0);
    }

    public Map<String, Value> getFieldValues() { return fieldValues; }
}
