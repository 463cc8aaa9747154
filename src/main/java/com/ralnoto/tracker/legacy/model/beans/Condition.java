/*
 * Pairs a field name with a list of string values. It is parceled through Condition$$Parcelable,
 * which reads and writes these two public fields directly.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Condition {
    public String field;
    public java.util.List<String> values;

    public Condition() {
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public java.util.List<String> getValues() {
        return values;
    }

    public void setValues(java.util.List<String> values) {
        this.values = values;
    }

    /**
     * The builder hands out its single pre-made instance on build, and the values list is stored
     * by reference, not copied.
     */
    public static class ConditionBuilder {
        private final Condition built = new Condition();

        public ConditionBuilder field(String field) {
            built.field = field;
            return this;
        }

        public ConditionBuilder values(java.util.List<String> values) {
            built.values = values;
            return this;
        }

        public Condition build() {
            return built;
        }
    }
}
