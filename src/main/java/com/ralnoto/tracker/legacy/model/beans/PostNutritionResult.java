package com.ralnoto.tracker.legacy.model.beans;

/**
 * The nutrition answers the server returns after a post: the same fields as {@link NutritionDatum}.
 */
public class PostNutritionResult extends NutritionDatum {
}
