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
    }
}
