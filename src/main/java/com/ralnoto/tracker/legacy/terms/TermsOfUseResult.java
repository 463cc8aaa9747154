/*
 * Outcome of a terms check, posted as a sticky EventBus event: whether the request succeeded,
 * whether the terms are accepted, an optional error and a forced flag. None of these values change
 * after construction.
 */
package com.ralnoto.tracker.legacy.terms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TermsOfUseResult {
    private boolean success;
    private boolean accepted;
    private Throwable error;

    public boolean isForced() {
        return forced;
    }

    private boolean forced;

    /**
     * Leaves forced false and error null; TermsOfUseUtils uses it when a profile check invalidates
     * acceptance.
     */
    public TermsOfUseResult(boolean success, boolean accepted) {
        this.success = success;
        this.accepted = accepted;
    }

    /**
     * Failure form; forced stays false here.
     */
    public TermsOfUseResult(boolean success, boolean accepted, @NonNull Throwable error) {
        this.success = success;
        this.accepted = accepted;
        this.error = error;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    // success case
    public TermsOfUseResult(boolean success, boolean accepted, boolean forced) {
        this.success = success;
        this.accepted = accepted;
        this.forced = forced;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
