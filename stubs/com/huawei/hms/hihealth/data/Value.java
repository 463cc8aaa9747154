// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): one number held by a sample point.
package com.huawei.hms.hihealth.data;

public class Value {
    private final Number number;

    public Value(Number number) {
        this.number = number;
    }

    public float asFloatValue() { return number == null ? 0f : number.floatValue(); }

    public int asIntValue() { return number == null ? 0 : number.intValue(); }

    public long asLongValue() { return number == null ? 0L : number.longValue(); }

    public double asDoubleValue() { return number == null ? 0d : number.doubleValue(); }
}
