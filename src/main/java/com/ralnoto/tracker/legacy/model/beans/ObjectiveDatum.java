/*
 * Holds one objective as a key, display text, a current value and a target value; both numbers are
 * boxed Doubles and may be null, so check for null before comparing value with targetValue.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class ObjectiveDatum {
    public String key;
    public String text;
    public Double value;
    public Double targetValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }
}
