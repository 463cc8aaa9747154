package com.ralnoto.tracker.legacy.model.beans;


public class PostNutritionRequest {
    public Sharing sharing;
    public String time;

    public PostNutritionRequest() {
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
        private final PostNutritionRequest built = new PostNutritionRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public PostNutritionRequest build() {
            return built;
        }
    }
}
