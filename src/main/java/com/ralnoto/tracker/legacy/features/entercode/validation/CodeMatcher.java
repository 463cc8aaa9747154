package com.ralnoto.tracker.legacy.features.entercode.validation;

import java.util.List;

/**
 * Checks a combination of two values against a list of codes.
 */
public interface CodeMatcher {

    /**
     * Returns true if the combination of both values matches one of the codes.
     */
    boolean matches(String salt, String q19, List<String> hashedCodes);

}
