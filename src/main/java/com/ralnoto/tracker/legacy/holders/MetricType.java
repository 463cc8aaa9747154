/*
 * Lists the kinds of metric an entry can record, one constant per measured value.
 */
package com.ralnoto.tracker.legacy.holders;

public enum MetricType {
    WEIGHT,
    WAIST,
    RESTING_HEART_RATE,
    BLOOD_PRESSURE,
    CHOLESTEROL,
    HDL,
    LDL,
    TRIGLYCERIDES,
    FASTING_GLUCOSE,
    HBA1C
}
