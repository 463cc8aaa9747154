/*
 * A map from subcategory name to SubCategory that keeps insertion order. Named getters look up
 * fixed keys, and getAllQuestionSubcategories filters the entries by name.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The earning subcategories of the earning model, keyed by the subcategory names earnings carry.
 */
public class SubCategoriesByKey extends LinkedHashMap<String, SubCategory> {

    public SubCategory getBody1() {
        // LinkedHashMap.get gives null when the key is absent, so each getter returns null for a
        // missing subcategory.
        return get("body1");
    }

    public SubCategory getLifestyle1() {
        return get("lifestyle1");
    }

    public SubCategory getLifestyle4() {
        return get("lifestyle4");
    }

    public SubCategory getMind1() {
        return get("mind1");
    }

    public SubCategory getPurpose1() {
        return get("purpose1");
    }

    public SubCategory getPurpose2() {
        return get("purpose2");
    }

    public SubCategory getPurpose3() {
        return get("purpose3");
    }

    public SubCategory getPurpose4() {
        return get("purpose4");
    }

    public SubCategory getPurpose5() {
        return get("purpose5");
    }

    public SubCategory getPurpose6() {
        return get("purpose6");
    }

    /**
     * The subcategories earned by answering questions (their names hold "question"), in order.
     */
    public Map<String, SubCategory> getAllQuestionSubcategories() {
        Map<String, SubCategory> questions = new LinkedHashMap<>();
        for (Map.Entry<String, SubCategory> entry : entrySet()) {
            // Lowercasing first makes the match case-insensitive, so "Question1" and
            // "extra_question" both qualify.
            if (entry.getKey().toLowerCase().contains("question")) {
                questions.put(entry.getKey(), entry.getValue());
            }
        }
        // A new map is returned, so adding or removing entries in it leaves this map unchanged,
        // though the SubCategory values are shared.
        return questions;
    }
}
