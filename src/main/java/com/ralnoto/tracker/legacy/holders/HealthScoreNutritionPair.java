/*
 * Bundles a health score result with a nutrition result so both can be handed on as one value.
 * Each is kept exactly as passed, null included.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;

public class HealthScoreNutritionPair
{
    private UserHealthScoreResult healthScore;
    private NutritionResult nutrition;

    public HealthScoreNutritionPair(UserHealthScoreResult healthScore, NutritionResult nutrition)
    {
        this.healthScore = healthScore;
        this.nutrition = nutrition;
    }

    public UserHealthScoreResult getHealthScore()
    {
        return healthScore;
    }

    public NutritionResult getNutrition()
    {
        return nutrition;
    }
}
