/*
 * Three subcategories, each paired with the lowercase string getSubCategory returns.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;


public enum SubCategory {
    GOAL("goal"),
    MESSAGE("message"),
    INPUT("input");

    private final String subCategory;

    SubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }
}
