/*
 * Argument-free callback that the launcher hands to the terms agreement dialog.
 */
package com.ralnoto.tracker.legacy.terms;

public interface TermsAcceptedListener {
    void onAccepted();
}
