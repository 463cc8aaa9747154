/*
 * Wraps a settable list of Earnings whose getter returns an immutable empty list when nothing or
 * null has been set, so callers can iterate it without a null check.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import java.util.Collections;
import java.util.List;

public class EarningsHolder {
    private List<Earnings> earnings;

    @NonNull
    public List<Earnings> getEarnings() {
        if (earnings == null)
            return Collections.emptyList();

        return earnings;
    }

    public void setEarnings(List<Earnings> earnings) {
        this.earnings = earnings;
    }
}
