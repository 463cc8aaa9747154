package com.ralnoto.tracker.legacy.model.events;


public class UpdateNutritionEvent {
    public String postNutritionResult;

    public String getPostNutritionResult() {
        return postNutritionResult;
    }

    public void setPostNutritionResult(String postNutritionResult) {
        this.postNutritionResult = postNutritionResult;
    }
}
