/*
 * Wraps one PostNutritionResult; the no-argument constructor leaves it null, and the public field
 * stays writable afterward, so readers should check it.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;

public class UpdateNutritionEvent {
    public PostNutritionResult postNutritionResult;

    public PostNutritionResult getPostNutritionResult() {
        return postNutritionResult;
    }

    public UpdateNutritionEvent() {
    }

    public UpdateNutritionEvent(PostNutritionResult postNutritionResult) {
        this.postNutritionResult = postNutritionResult;
    }
}
