/*
 * Request body for a heart rate entry, filled either through setters or through the nested
 * builder. endTime, resting and source are declared after the builder and have no getters or
 * setters, so outside code reaches them only as public fields or through the builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class HeartrateEntryRequest {
    public Sharing sharing;
    public String time;

    public HeartrateEntryRequest() {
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

    public static class HeartrateEntryRequestBuilder {
        /**
         * One instance per builder; build returns that same object each time, so later builder
         * calls still change it.
         */
        private final HeartrateEntryRequest built = new HeartrateEntryRequest();

        public HeartrateEntryRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public HeartrateEntryRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartrateEntryRequest build() {
            return built;
        }

        public HeartrateEntryRequestBuilder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public HeartrateEntryRequestBuilder resting(Double resting) {
            built.resting = resting;
            return this;
        }

        public HeartrateEntryRequestBuilder source(String source) {
            built.source = source;
            return this;
        }
    }

    public String endTime;
    public Double resting;
    public String source;
}
