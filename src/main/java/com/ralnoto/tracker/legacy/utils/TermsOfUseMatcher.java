/*
 * Parses two terms-of-use strings made of "key=value" fields separated by semicolons. It then
 * checks whether every term of the left string appears with the same value in the right one.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TermsOfUseMatcher {
    private Map<String, String> leftTerms;
    private Map<String, String> rightTerms;

    public TermsOfUseMatcher(@Nullable final String left, @Nullable final String right) {
        leftTerms = parseTerms(left);
        rightTerms = parseTerms(right);
    }

    private Map<String, String> parseTerms(final String tou) {
        if (TextUtils.isEmpty(tou)) return Collections.emptyMap();
        final Map<String, String> instance = new HashMap<>();
        for (String field : tou.split(";")) {
            // A field is kept only if it splits into exactly two non-empty parts, so "a=b=c" and
            // "a=" are dropped. Keys and values are trimmed, so "a = 1; b=2" gives {a=1, b=2}.
            final String[] pair = field.trim().split("=");
            if (pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                instance.put(pair[0].trim(), pair[1].trim());
            }
        }
        // Text with no valid field is stored whole under one key, so two such strings match only
        // if they are identical.
        if (instance.isEmpty()) {
            instance.put("RAW_TERMS_OF_USE", tou);
        }
        return instance;
    }

    /**
     * A null or empty left side is a subset of anything.
     */
    public boolean isSubsetOf() {
        if (!(leftTerms.size() <= rightTerms.size())) {
            return false;
        }
        for (Map.Entry<String, String> entry : leftTerms.entrySet()) {
            String key = entry.getKey();
            if (!(rightTerms.containsKey(key) && TextUtils.equals(leftTerms.get(key), rightTerms.get(key)))) {
                return false;
            }
        }
        return true;
    }
}
