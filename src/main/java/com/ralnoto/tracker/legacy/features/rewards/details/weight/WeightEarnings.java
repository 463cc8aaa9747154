/*
 * Wraps one list of weight earnings for WeightDetailFragment.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import java.util.Collections;
import java.util.List;

/**
 * A wrapper class to contain some weight earnings.
 *
 */
public class WeightEarnings {
    private List<Earnings> earnings;

    /**
     * Returns an immutable empty list when nothing was set, or when setEarnings was given null.
     */
    @NonNull
    public List<Earnings> getEarnings() {
        return null == earnings ? Collections.emptyList() : earnings;
    }

    public void setEarnings(List<Earnings> earnings) {
        this.earnings = earnings;
    }
}
