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

        public PostSleepRequest build() {
            return built;
        }
    }
}
