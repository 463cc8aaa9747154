/*
 * Holds a nullable count plus an untyped data list, built by field assignment or by the fluent
 * Builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Count {
    public Integer count;
    /**
     * Elements are plain Object, so readers cast each item themselves.
     */
    public java.util.List<java.lang.Object> data;

    public Count() {
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public java.util.List<java.lang.Object> getData() {
        return data;
    }

    /**
     * The builder returns its one pre-made instance, and the data list is kept by reference.
     */
    public static class Builder {
        private final Count built = new Count();

        public Builder count(Integer count) {
            built.count = count;
            return this;
        }

        public Builder data(java.util.List<java.lang.Object> data) {
            built.data = data;
            return this;
        }

        public Count build() {
            return built;
        }
    }
}
