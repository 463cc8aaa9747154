/*
 * Body of a blood pressure entry to upload, holding time, sharing, source and the two pressure
 * values. Setters exist only for time and sharing. The nested builder also fills systolic,
 * diastolic and source.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class BloodpressureEntryRequest {
    public Sharing sharing;
    public String time;

    public BloodpressureEntryRequest() {
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Writes into the single instance it creates, and build() returns that same instance without
     * copying or checking. Calling build() twice gives one object, and builder calls made after
     * build() still change it.
     */
    public static class BloodpressureEntryRequestBuilder {
        private final BloodpressureEntryRequest built = new BloodpressureEntryRequest();

        public BloodpressureEntryRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public BloodpressureEntryRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BloodpressureEntryRequest build() {
            return built;
        }

        public BloodpressureEntryRequestBuilder systolic(Double systolic) {
            built.systolic = systolic;
            return this;
        }

        public BloodpressureEntryRequestBuilder diastolic(Double diastolic) {
            built.diastolic = diastolic;
            return this;
        }

        public BloodpressureEntryRequestBuilder source(String source) {
            built.source = source;
            return this;
        }
    }

    /**
     * These fields have no getters or setters, so only the builder or direct field access sets
     * them.
     */
    public Double systolic;
    public Double diastolic;
    public String source;
}
