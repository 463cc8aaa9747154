/*
 * Each getter looks up one category by its Earnings.MainCategories string and returns null when
 * that key was never put. LinkedHashMap keeps iteration in insertion order.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.LinkedHashMap;

/**
 * The main earning categories of the earning model, keyed by Earnings.MainCategories values.
 */
public class MainCategoriesByKey extends LinkedHashMap<String, SubCategory> {

    public SubCategory getBodyMainCategory() {
        return get(Earnings.MainCategories.BODY.getValue());
    }

    public SubCategory getLifestyleMainCategory() {
        return get(Earnings.MainCategories.LIFESTYLE.getValue());
    }

    public SubCategory getMindMainCategory() {
        return get(Earnings.MainCategories.MIND.getValue());
    }

    public SubCategory getPurposeMainCategory() {
        return get(Earnings.MainCategories.PURPOSE.getValue());
    }
}
