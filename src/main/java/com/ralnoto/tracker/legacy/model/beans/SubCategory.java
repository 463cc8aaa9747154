package com.ralnoto.tracker.legacy.model.beans;

/**
 * One earning category of the earning model: the most points it can give (its points share).
 * Main categories and subcategories have the same form.
 */
public class SubCategory {
    public String key;
    public Integer pointsShare;

    public String getKey() {
        return key;
    }

    public Integer getPointsShare() {
        return pointsShare;
    }
}
