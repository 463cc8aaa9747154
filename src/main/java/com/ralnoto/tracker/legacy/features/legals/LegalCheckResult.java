package com.ralnoto.tracker.legacy.features.legals;

import androidx.annotation.Nullable;

/**
 * Posted (sticky) after the legal documents were checked: whether the check went through and what
 * the server answered, the documents still waiting for the user's consent.
 */
public class LegalCheckResult {

    private final boolean success;
    @Nullable
    private final Object pending;

    public LegalCheckResult(boolean success, @Nullable Object pending) {
        this.success = success;
        this.pending = pending;
    }

    public boolean isSuccess() {
        return success;
    }

    @Nullable
    public Object getPending() {
        return pending;
    }
}
