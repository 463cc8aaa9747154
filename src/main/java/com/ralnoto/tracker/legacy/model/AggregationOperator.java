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
}
