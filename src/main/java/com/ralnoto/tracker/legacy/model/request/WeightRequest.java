package com.ralnoto.tracker.legacy.model.request;


public class WeightRequest {
    public Sharing sharing;
    public String time;

    public WeightRequest() {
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

    public static class WeightRequestBuilder {
        private final WeightRequest built = new WeightRequest();

        public WeightRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public WeightRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public WeightRequest build() {
            return built;
        }
    }
}
