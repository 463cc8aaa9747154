/*
 * Holds one sleep record for posting: sharing and time plus timing and origin fields. These are
 * set through setters, public fields or the nested Builder, which fills one instance and returns
 * it from build. Only sharing and time have getters and setters; the rest are public fields that
 * the Builder writes.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class PostSleepRequest {
    public Sharing sharing;
    public String time;

    public PostSleepRequest() {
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

    public static class Builder {
        private final PostSleepRequest built = new PostSleepRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        /**
         * Returns the instance created with the builder, not a copy, so later builder calls still
         * change it.
         */
        public PostSleepRequest build() {
            return built;
        }

        public Builder asleep(Integer asleep) {
            built.asleep = asleep;
            return this;
        }

        public Builder awoken(Integer awoken) {
            built.awoken = awoken;
            return this;
        }

        public Builder bed(Integer bed) {
            built.bed = bed;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        /**
         * Named serverId but stores into the id field; there is no builder method called id.
         */
        public Builder serverId(String id) {
            built.id = id;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder sources(String sources) {
            built.sources = sources;
            return this;
        }
    }

    /**
     * Boxed so each can stay null when not given; sources here is a single string.
     */
    public Integer asleep;
    public Integer awoken;
    public Integer bed;
    public String endTime;
    public String id;
    public String originId;
    public String source;
    public String sources;
}
