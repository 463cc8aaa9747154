package com.ralnoto.tracker.legacy.features.entercode.validation;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.List;

/**
 * Checks whether the hash of both concatenated values equals one of the given codes, ignoring the
 * codes' case.
 */
public class HashedCodeMatcher implements CodeMatcher {

    @Override
    public boolean matches(final String id, final String passKey, final List<String> filteredCodeSet) {
        final String hashedCombinationOfInputs = DataSources.md5HashWithCase(id + passKey,
            false);
        for (String filteredCode : filteredCodeSet) {
            if (TextUtils.equals(hashedCombinationOfInputs, filteredCode.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

}
