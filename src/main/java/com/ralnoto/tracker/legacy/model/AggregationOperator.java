/*
 * Maps each aggregation constant to the lowercase name used for it in data, and maps such a name
 * back to its constant.
 */
package com.ralnoto.tracker.legacy.model;


public enum AggregationOperator {
    SUM("sum"),
    AVG("avg"),
    ABOVE("above"),
    MAX("max"),
    MIN("min");

    private final String operator;

    AggregationOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    /** The operator whose server name is the given one, or null. */
    public static AggregationOperator getOperator(String operator) {
        for (AggregationOperator value : values()) {
            if (value.operator.equals(operator)) {
                return value;
            }
        }
        return null;
    }
}
