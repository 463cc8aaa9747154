package com.ralnoto.tracker.legacy.model.beans;


public class PostLifestylesRequest {
    public Sharing sharing;
    public String time;

    public PostLifestylesRequest() {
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

    public static class PostLifestylesRequestBuilder {
        private final PostLifestylesRequest built = new PostLifestylesRequest();

        public PostLifestylesRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public PostLifestylesRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public PostLifestylesRequest build() {
            return built;
        }
    }
}
